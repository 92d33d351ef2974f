/*
 * Keeps a shared static list of connectors between diagram figures and the instance logic that
 * places their labels and hit-tests their lines. Each connector refers to its end figures by id
 * and may hold intermediate bend points, cardinalities, a relation name, a qualifier, a
 * generalization restriction and a discontinuous flag. Label positions are computed from the end
 * figures' centre, width and height, looked up through Figura.VerFiguraId: ObtenerCoordenadas
 * places the cardinalities, PosCualificador the qualifier and puntoMedioConector the relation
 * label. Hit testing runs from PuntoPerteneceConector down to PuntoEnSegmento for each segment,
 * and corteFigura and puntoCorte scan a figure's border with that test. The static methods add,
 * find and remove connectors, and Clonar, Deshacer and Repetir swap shallow snapshots of the list
 * for undo and redo.
 */
package welbeVan;

import java.io.Serializable;
import java.util.Vector;

import paneles.PanelDeUML;

/**
 * Clase que representa los enlaces entre figuras.
 * Dispone de metodos para determinar si un punto esta su alcance y para obtener los puntos
 * de corte con la figura de un conector.
 * Se dispone de de una lista de todos los conectores creados con una serie de metodos para
 * actualizar dicha lista.
 */
public class ConectorUML implements Serializable{
    
    // Conjunto de todos las conectos disponibles, representadas como instancias de esta misma clase.
    protected static Vector conectores = new Vector();
    // Conjunto de todos las figuras utilizadas como auxiliar para deshacer o rehacer un cambio.
    protected static Vector conectoresAnt = new Vector();
    // Conjunto de todos las figuras utilizadas como auxiliar para deshacer o rehacer un cambio.
    protected static Vector conectoresPos = new Vector();
    // Identificador que representa el proximo id disponible para una nueva conectora.
    protected static int contador = 0;
    
    /**
     * Fixed serialization id, so serialized connectors stay readable by this class as long as the
     * value is not changed.
     */
    private static final long serialVersionUID=1L;
    
    /**
     * Border codes returned by corteFigura: 0 to 3 are the four sides and 4 to 7 the four corners.
     * corteFigura returns -1 when no border point is hit, so callers need to handle that value as
     * well.
     */
    public static final int ABAJO=0;
    public static final int IZQ=1;
    public static final int DCH=2;
    public static final int ARRIBA=3;
    public static final int ESQ_INF_DCH=4;
    public static final int ESQ_INF_IZQ=5;
    public static final int ESQ_SUP_DCH=6;
    public static final int ESQ_SUP_IZQ=7;
    
    // Identificador del conector, actua como identificador unico de cada instancia con
    // cada tipo de figura.
    private int identificador;
    // Id de la figura origen y destino del conector.
    private int origen;
    /**
     * origen and destino hold figure ids, not list indices. The discontinuous constructor sets
     * origen to -1, and PuntoPerteneceConector then starts the line at (posRelX, posRelY). In
     * generalizations destino also equals idSuperTipo.
     */
    private int destino;
    // Cardinalidad y rol de la figura origen y destino del conector.
    private String cardMinOrigen;
    private String cardMaxOrigen;
    private String cardMinDestino;
    private String cardMaxDestino;
    private String rolOrigen;
    private String rolDestino;
    // Nombre de la relacion del conector.
    private String relacion;
    // Posicion de la cardinalidad (x, y)) de la figura origen y destino del conector.
    private int posCardOrX;
    /**
     * A value of -1 in any position pair means not yet computed. ObtenerCoordenadas(true) fills
     * the origin pair and ObtenerCoordenadas(false) the destination pair, and the actulizarPos
     * setters at the end of the class can overwrite them.
     */
    private int posCardOrY;
    private int posCardDestX;
    private int posCardDestY;
    // Posicion de la relacion (x, y) del conector.
    private int posRelX;
    /**
     * The relation label point is given by some constructors or computed by puntoMedioConector.
     * For discontinuous connectors it is also the start point of the line used in hit testing.
     */
    private int posRelY;
    // Indica si existe agregacion del conector con la figura origen
    private boolean agregacion;
    // Id para identificar las agregaciones.
    private int idAgregacion;
    // Indica si existe composicion del conector con la figura origen
    private boolean composicion;
    // Id para identificar las composiciones.
    private int idComposicion;
    // Indica si es una generalizacion o no.
    private boolean generalizacion;
    // Identificador del supertipo para generalizaciones.
    private int idSuperTipo;
    // Posicion de la agregacion (x, y) del conector.
    private int posAgregX;
    private int posAgregY;
    // Posicion de la composicion (x, y) del conector.
    private int posCompX;
    private int posCompY;
    // Posicion de la generalizacion (x, y) del conector.
    private int posGenX;
    private int posGenY;
    // Lista con los puntos intermedios del conector.
    private Vector puntosIntermedios;
    // Restriccion asociada a generalizaciones.
    private String restriccion;
    // Posicion de la restriccion para generalizaciones.
    private int posRestX;
    /**
     * The restriction position is copied from the Punto passed to the generalization constructor
     * and is never recomputed from the figures.
     */
    private int posRestY;
    // Discontinuo o no.
    private boolean discontinuo;
    // Identificador del cualificador y datos asociados.
    private int idCualificador;
    /**
     * idCualificador is compared with origen to decide which end figure the qualifier label sits
     * beside. Any value other than origen puts the label at the destino end.
     */
    private String cualificador;
    private int posCualifX;
    private int posCualifY;
    
    // Almacena el zoom y movido actual.
    private int tamagnoLetra = PanelDeUML.tamanyoLetra;
    /**
     * These are copies of the panel's values taken when the object is built. tamagnoLetra and
     * movidoX/movidoY are later read from these copies, while PuntoPerteneceConector and
     * puntoCorte also read the panel's current static values, so the two can differ after the user
     * zooms or pans.
     */
    private double zoom = PanelDeUML.zoom;
    private int movidoX = PanelDeUML.movidoX;
    private int movidoY = PanelDeUML.movidoY;
    
    /*
     * Constructor para un conector sin cardinalidad.
     */
    public ConectorUML(int o, int d, Vector pI){
        // Asigna un id que lo unica diferenciando de otras instancias de conectar.
        identificador = contador ++;
        // Asigna las figuras que conecta.
        origen = o;
        // Like every constructor, the id is taken from contador before anything else. With
        // contador at 7 this connector gets id 7 and the default name "relacion 7", and contador
        // becomes 8. This constructor reads no figure, so it works even when o and d are not yet
        // registered.
        destino = d;
        // Establece la cardinalidad como vacia.
        cardMinOrigen = "";
        cardMaxOrigen = "";
        cardMinDestino = "";
        cardMaxDestino = "";
        rolOrigen = "";
        rolDestino = "";
        // Establece el nombre de la relacion como el id del enlace.
        relacion = "relacion " + identificador;
        // Inicializa la posicion de la cardinalidad como no existente.
        posCardOrX = -1;
        // No positions are computed in this constructor; they stay at -1 until ObtenerCoordenadas,
        // puntoMedioConector or the setters are called.
        posCardOrY = -1;
        posCardDestX = -1;
        posCardDestY = -1;
        // Inicializa la posicion de la relacion como no existente.
        posRelX = -1;
        posRelY = -1;
        // Inicializa la agregacion como no existente.
        agregacion = false;
        idAgregacion = -1;
        posAgregX = -1;
        posAgregY = -1;
        // Inicializa la composicion como no existente.
        composicion = false;
        idComposicion = -1;
        posCompX = -1;
        posCompY = -1;
        // Inicializa la generalizacion como no existente.
        generalizacion = false;
        idSuperTipo = -1;
        posGenX = -1;
        posGenY = -1;
        // Inicializa el cualificador
        idCualificador = -1;
        cualificador = "";
        posCualifX = -1;
        posCualifY = -1;
        // Almacena los puntos intermedios pasados como parametro
        puntosIntermedios = pI;
        // Inicializa como no discontinuo
        discontinuo = false;
        // Incializa la restriccion
        restriccion = "";
        posRestX = -1;
        posRestY = -1;
    }
    
    /*
     * Constructor para un conector con cardinalidad especifica.
     */
    public ConectorUML(int o, int d, Vector pI, String cardMinOr, String cardMaxOr, String cardMinDest, String cardMaxDest, String rel, int xRel, int yRel){
        // Asigna un id que lo unica diferenciando de otras instancias de conectar.
        identificador = contador ++;
        // Asigna las figuras que conecta.
        origen = o;
        // This constructor ends by calling ObtenerCoordenadas, which reads fields of the figures
        // returned by Figura.VerFiguraId for o and d. Both ids therefore need to resolve to
        // existing figures when the object is built.
        destino = d;
        // Establece la cardinalidad como la pasada como parametro.
        cardMinOrigen = cardMinOr;
        cardMaxOrigen = cardMaxOr;
        cardMinDestino = cardMinDest;
        cardMaxDestino = cardMaxDest;
        rolOrigen = "";
        rolDestino = "";
        // Establece el nombre de la relacion como el pasado como parametro.
        relacion = rel;
        // Inicializa la posicion de la cardinalidad.
        posCardOrX = -1;
        posCardOrY = -1;
        posCardDestX = -1;
        posCardDestY = -1;
        // Inicializa la posicion de la relacion como la pasada como parametro.
        posRelX = xRel;
        // xRel and yRel are stored as given; only the cardinality positions are derived from the
        // figures.
        posRelY = yRel;
        // Inicializa la agregacion como no existente.
        agregacion = false;
        idAgregacion = -1;
        posAgregX = -1;
        posAgregY = -1;
        // Inicializa la composicion como no existente.
        composicion = false;
        idComposicion = -1;
        posCompX = -1;
        posCompY = -1;
        // Inicializa la generalizacion como no existente.
        generalizacion = false;
        idSuperTipo = -1;
        posGenX = -1;
        posGenY = -1;
        // Almacena los puntos inetermedios pasados como parametro.
        puntosIntermedios = pI;
        // Inicializa como no discontinuo
        discontinuo = false;
        // Inicializa el cualificador
        idCualificador = -1;
        // puntosIntermedios and the other fields are assigned before ObtenerCoordenadas is called
        // below. That method calls numeroDePuntos(), which would throw NullPointerException if the
        // vector were still null.
        cualificador = "";
        posCualifX = -1;
        posCualifY = -1;
        // Obtiene los puntos de las cardinalidades.
        ObtenerCoordenadas(false);
        // Incializa la restriccion
        restriccion = "";
        posRestX = -1;
        posRestY = -1;
    }
    
    /*
     * Constructor para un conector con cardinalidad especifica que tiene asociado en cualificador.
     */
    public ConectorUML(int o, int d, Vector pI, String cardMinOr, String cardMaxOr, String cardMinDest, String cardMaxDest, String rel, int xRel, int yRel, int idCual, String cual){
        // Asigna un id que lo unica diferenciando de otras instancias de conectar.
        identificador = contador ++;
        // Asigna las figuras que conecta.
        origen = o;
        // This variant computes both the cardinality and the qualifier positions, so both end
        // figures are looked up twice: once in ObtenerCoordenadas and once in PosCualificador.
        destino = d;
        // Establece la cardinalidad como la pasada como parametro.
        cardMinOrigen = cardMinOr;
        cardMaxOrigen = cardMaxOr;
        cardMinDestino = cardMinDest;
        cardMaxDestino = cardMaxDest;
        rolOrigen = "";
        rolDestino = "";
        // Establece el nombre de la relacion como el pasado como parametro.
        relacion = rel;
        // Inicializa la posicion de la cardinalidad.
        posCardOrX = -1;
        posCardOrY = -1;
        posCardDestX = -1;
        posCardDestY = -1;
        // Inicializa la posicion de la relacion como la pasada como parametro.
        posRelX = xRel;
        posRelY = yRel;
        // Inicializa la agregacion como no existente.
        agregacion = false;
        idAgregacion = -1;
        posAgregX = -1;
        posAgregY = -1;
        // Inicializa la composicion como no existente.
        composicion = false;
        idComposicion = -1;
        posCompX = -1;
        posCompY = -1;
        // Inicializa la generalizacion como no existente.
        generalizacion = false;
        idSuperTipo = -1;
        posGenX = -1;
        posGenY = -1;
        // Almacena los puntos inetermedios pasados como parametro.
        puntosIntermedios = pI;
        // Inicializa como no discontinuo
        discontinuo = false;
        // Inicializa el cualificador
        idCualificador = idCual;
        // If idCual equals o, the qualifier label is placed next to the origin figure; any other
        // value places it next to the destination figure.
        cualificador = cual;
        posCualifX = -1;
        posCualifY = -1;
        // Obtiene los puntos de las cardinalidades.
        ObtenerCoordenadas(false);
        // This call must come after idCualificador, cualificador and puntosIntermedios are set. It
        // compares idCualificador with origen, measures cualificador.length() and reads the bend
        // points.
        PosCualificador();
        // Incializa la restriccion
        restriccion = "";
        posRestX = -1;
        posRestY = -1;
    }
    
    /*
     * Constructor para un conector discontinuo con origen en una relacion.
     */
    public ConectorUML(int d, Vector pI, int x, int y){
        // Asigna un id que lo unica diferenciando de otras instancias de conectar.
        identificador = contador ++;
        // Asigna las figuras que conecta, la origen es -1 ya que es una relacion
        origen = -1;
        // origen -1 is not looked up anywhere for this kind of connector. PuntoPerteneceConector
        // checks discontinuo first and uses (posRelX, posRelY) as the start point.
        // ObtenerCoordenadas and PosCualificador are not called here.
        destino = d;
        // Establece la cardinalidad como vacia.
        cardMinOrigen = "";
        cardMaxOrigen = "";
        cardMinDestino = "";
        cardMaxDestino = "";
        rolOrigen = "";
        rolDestino = "";
        // Establece el nombre de la relacion como vacio.
        relacion = "";
        // Inicializa la posicion de la cardinalidad como no existente.
        posCardOrX = -1;
        posCardOrY = -1;
        posCardDestX = -1;
        posCardDestY = -1;
        // Inicializa la posicion de la relacion como la pasada como parametro.
        posRelX = x;
        // x and y act both as the relation label point and as the fixed start of the discontinuous
        // line.
        posRelY = y;
        // Inicializa la agregacion como no existente.
        agregacion = false;
        idAgregacion = -1;
        posAgregX = -1;
        posAgregY = -1;
        // Inicializa la composicion como no existente.
        composicion = false;
        idComposicion = -1;
        posCompX = -1;
        posCompY = -1;
        // Inicializa la generalizacion como no existente.
        generalizacion = false;
        idSuperTipo = -1;
        posGenX = -1;
        posGenY = -1;
        // Almacena los puntos inetermedios pasados como parametro.
        puntosIntermedios = pI;
        // Inicializa como discontinuo
        discontinuo = true;
        // Inicializa el cualificador
        cualificador = "";
        idCualificador = -1;
        posCualifX = -1;
        posCualifY = -1;
        // Incializa la restriccion
        restriccion = "";
        posRestX = -1;
        posRestY = -1;
    }
    
    /*
     * Constructor para una generalizacion.
     */
    public ConectorUML(int o, int d, Vector pI, Punto p, String r){
        // Asigna un id que lo unica diferenciando de otras instancias de conectar.
        identificador = contador ++;
        // Marca que es una generalizacion.
        generalizacion = true;
        // Marca la id del supertipo
        idSuperTipo = d;
        // Almacena los puntos inetermedios pasados como parametro.
        puntosIntermedios = pI;
        // Establece la restriccion pasada como parametro.
        restriccion = r;
        // Coloca la restriccion en las coordenadas del punto pasado como parametro.
        posRestX = p.x();
        // p is dereferenced here, so a null point throws NullPointerException before any other
        // field is set.
        posRestY = p.y();
        // Marca las otras figuras que conecta.
        origen = o;
        // destino is the same id as idSuperTipo. actualizarRestriccion relies on destino to find
        // the other generalizations that point to the same supertype.
        destino = d;
        // Establece la cardinalidad como vacia.
        cardMinOrigen = "";
        cardMaxOrigen = "";
        cardMinDestino = "";
        cardMaxDestino = "";
        rolOrigen = "";
        rolDestino = "";
        // Establece el nombre de la relacion como el id del enlace.
        relacion = "relacion " + identificador;
        // Inicializa la posicion de la cardinalidad como no existente.
        posCardOrX = -1;
        posCardOrY = -1;
        posCardDestX = -1;
        posCardDestY = -1;
        // Inicializa la posicion de la relacion como no existente.
        posRelX = -1;
        posRelY = -1;
        // Inicializa la agregacion como no existente.
        agregacion = false;
        idAgregacion = -1;
        posAgregX = -1;
        posAgregY = -1;
        // Inicializa la composicion como no existente.
        composicion = false;
        idComposicion = -1;
        posCompX = -1;
        posCompY = -1;
        // Inicializa la posicion de la generalizacion como no existente.
        posGenX = -1;
        posGenY = -1;
        // Inicializa como no discontinuo
        discontinuo = false;
        // Inicializa el cualificador
        cualificador = "";
        idCualificador = -1;
        posCualifX = -1;
        posCualifY = -1;
    }
    
    /*
     * Constructor para un conector con cardinalidad especifica y relacion.
     */
    public ConectorUML(int o, int d, Vector pI, String minO, String maxO, String minD, String maxD, String r){
        // Asigna un id que lo unica diferenciando de otras instancias de conectar.
        identificador = contador ++;
        // Marca las figuras que conecta.
        origen = o;
        destino = d;
        // Marca las cardinalidades.
        cardMinOrigen = minO;
        cardMaxOrigen = maxO;
        cardMinDestino = minD;
        cardMaxDestino = maxD;
        // Almacena los puntos intermedios pasados como parametro.
        puntosIntermedios = pI;
        // Almacena la relacion pasada como parametro.
        relacion = r;
        // Marca roles vacios.
        rolOrigen = "";
        rolDestino = "";
        // Marca las posiciones de la cardinalidad como no existentes.
        posCardOrX = -1;
        posCardOrY = -1;
        posCardDestX = -1;
        posCardDestY = -1;
        // Marca la posicion de la relacion como no existente.
        posRelX = -1;
        // The relation name is stored, but its position stays at -1 until puntoMedioConector runs.
        // The cardinality positions, by contrast, are computed below by ObtenerCoordenadas.
        posRelY = -1;
        // Inicializa la agregacion como no existente.
        agregacion = false;
        idAgregacion = -1;
        posAgregX = -1;
        posAgregY = -1;
        // Inicializa la composicion como no existente.
        composicion = false;
        idComposicion = -1;
        posCompX = -1;
        posCompY = -1;
        // Inicializa la generalizacion como no existente.
        generalizacion = false;
        idSuperTipo = -1;
        posGenX = -1;
        posGenY = -1;
        // Inicializa como no discontinuo
        discontinuo = false;
        // Inicializa el cualificador
        idCualificador = -1;
        cualificador = "";
        posCualifX = -1;
        posCualifY = -1;
        // Obtiene los puntos de las cardinalidades.
        ObtenerCoordenadas(false);
        // Incializa la restriccion
        restriccion = "";
        posRestX = -1;
        posRestY = -1;
    }
    
    /*
     * Constructor para un conector con cardinalidad especifica que tiene asociado en cualiicador.
     */
    public ConectorUML(int o, int d, Vector pI, String cardMinOr, String cardMaxOr, String cardMinDest, String cardMaxDest, String rel, int idCual, String cual){
        // Asigna un id que lo unica diferenciando de otras instancias de conectar.
        identificador = contador ++;
        // Almacena las figuras que conecta.
        origen = o;
        destino = d;
        // Almacena las cardinalidades pasadas como parametro.
        cardMinOrigen = cardMinOr;
        cardMaxOrigen = cardMaxOr;
        cardMinDestino = cardMinDest;
        cardMaxDestino = cardMaxDest;
        // Almacena la relacion pasada como parametro.
        relacion = rel;
        // Establece el cualificador pasado como parametro.
        idCualificador = idCual;
        // This is the qualifier variant without a relation position. Cardinalities and the
        // qualifier are placed by ObtenerCoordenadas and PosCualificador at the end of the
        // constructor, and the relation point stays at -1.
        cualificador = cual;
        // Inicializa los roles de las figuras como vacios.
        rolOrigen = "";
        rolDestino = "";
        // Inicializa la posicion de la cardinalidad.
        posCardOrX = -1;
        posCardOrY = -1;
        posCardDestX = -1;
        posCardDestY = -1;
        // Inicializa la posicion de la relacion como no existente.
        posRelX = -1;
        posRelY = -1;
        // Inicializa la agregacion como no existente.
        agregacion = false;
        idAgregacion = -1;
        posAgregX = -1;
        posAgregY = -1;
        // Inicializa la composicion como no existente.
        composicion = false;
        idComposicion = -1;
        posCompX = -1;
        posCompY = -1;
        // Inicializa la generalizacion como no existente.
        generalizacion = false;
        idSuperTipo = -1;
        posGenX = -1;
        posGenY = -1;
        // Almacena los puntos inetermedios pasados como parametro.
        puntosIntermedios = pI;
        // Inicializa como no discontinuo
        discontinuo = false;
        // Inicializa el cualificador
        posCualifX = -1;
        // PosCualificador runs last, after every field it reads (origen, idCualificador,
        // cualificador and the bend points) has been assigned.
        posCualifY = -1;
        // Obtiene los puntos de las cardinalidades.
        ObtenerCoordenadas(false);
        // Incializa la restriccion
        restriccion = "";
        posRestX = -1;
        posRestY = -1;
        // Posicion del cualificador
        PosCualificador();
    }
    
    /*
     * Obtiene el numero de puntos intermedios de este conector.
     */
    public int numeroDePuntos(){
        // The vector is the one passed to the constructor or to actualizarPuntosIntermedios,
        // stored without copying. Points the caller adds to or removes from that vector later
        // change this count.
        return puntosIntermedios.size();
    }
    
    /*
     * Devuelve el punto intermedio situado en la posicion especificada.
     */
    public Punto VerPunto(int indice){
        // The element is cast to Punto. An index outside 0..numeroDePuntos()-1 makes
        // Vector.elementAt throw ArrayIndexOutOfBoundsException.
        return (Punto)puntosIntermedios.elementAt(indice);
    }
    
    /*
     * Borra el conector referente a esta instancia puesto que se añaden los conectores
     * al crearlos y conservan la misma ID para cada instancia de esta clase.
     */
    public void BorraConector(){
        // Matches by identificador rather than by reference, so a copy carrying the same id is
        // also found.
        int indice = conectores.size();
        
        // The scan runs from the end so that removing an element does not shift the entries still
        // to be visited. Every entry with a matching id is removed, not just the first one.
        while(indice > 0){   
            indice --;
            if(((ConectorUML)VerConector(indice)).identificador == identificador)
                conectores.removeElementAt(indice);
        }
    }
    
    /*
     * Devulve el punto de la elipse asociado a una recta a partir de su pendiente 
     */
    public Punto puntoEnElipse(float pend){
        // Pendiente de la recta que une el centro del circulo con el punto.
        float pendiente = pend;
        Punto p;
        // Read from the panel at each call, not from a per-connector copy.
        int tamagnoCirculo = PanelDeUML.tamagnoCirculo;

        // Coloca el punto de la pendiente adecuado.
        if(pend < 0)
            pendiente = -pend;
        // Bands on the absolute slope. Steeper lines get a small x and y 25, flatter lines a
        // larger x and smaller y, down to (60, 0) for slopes up to 0.05. Example: pend -0.5 gives
        // pendiente 0.5; the first band it exceeds is 0.49, giving (38, 19). The y value is never
        // negated here; callers choose the vertical direction.
        if(pendiente > 10)
            p = new Punto(0, 25);
        else if(pendiente > 8)
            p = new Punto(1, 25);
        else if(pendiente > 5)
            p = new Punto(2, 25);
        else if(pendiente > 4)
            p = new Punto(3, 25);
        else if(pendiente > 3.5)
            p = new Punto(4, 25);
        else if(pendiente > 3)
            p = new Punto(5, 25);
        else if(pendiente > 2.7)
            p = new Punto(6, 25);
        else if(pendiente > 2.5)
            p = new Punto(7, 25);
        else if(pendiente > 2.3)
            p = new Punto(8, 25);
        else if(pendiente > 2.2)
            p = new Punto(9, 25);
        else if(pendiente > 2.1)
            p = new Punto(10, 25);
        else if(pendiente > 2)
            p = new Punto(11, 25);
        else if(pendiente > 1.8)
            p = new Punto(12, 24);
        else if(pendiente > 1.6)
            p = new Punto(13, 24);
        else if(pendiente > 1.5)
            p = new Punto(14, 24);
        else if(pendiente > 1.4)
            p = new Punto(15, 24);
        else if(pendiente > 1.3)
            p = new Punto(16, 24);
        else if(pendiente > 1.25)
            p = new Punto(17, 24);
        else if(pendiente > 1.2)
            p = new Punto(18, 24);
        else if(pendiente > 1.15)
            p = new Punto(19, 24);
        else if(pendiente > 1.1)
            p = new Punto(20, 23);
        else if(pendiente > 1)
            p = new Punto(21, 23);
        else if(pendiente > 0.95)
            p = new Punto(22, 23);
        else if(pendiente > 0.9)
            p = new Punto(23, 23);
        else if(pendiente > 0.85)
            p = new Punto(24, 23);
        else if(pendiente > 0.8)
            p = new Punto(25, 23);
        else if(pendiente > 0.75)
            p = new Punto(26, 22);
        else if(pendiente > 0.73)
            p = new Punto(27, 22);
        else if(pendiente > 0.71)
            p = new Punto(28, 22);
        else if(pendiente > 0.7)
            p = new Punto(29, 22);
        else if(pendiente > 0.68)
            p = new Punto(30, 21);
        else if(pendiente > 0.66)
            p = new Punto(31, 21);
        else if(pendiente > 0.64)
            p = new Punto(32, 21);
        else if(pendiente > 0.62)
            p = new Punto(33, 21);
        else if(pendiente > 0.6)
            p = new Punto(34, 20);
        else if(pendiente > 0.55)
            p = new Punto(35, 20);
        else if(pendiente > 0.53)
            p = new Punto(36, 20);
        else if(pendiente > 0.51)
            p = new Punto(37, 19);
        else if(pendiente > 0.49)
            p = new Punto(38, 19);
        else if(pendiente > 0.47)
            p = new Punto(39, 19);
        else if(pendiente > 0.45)
            p = new Punto(40, 18);
        else if(pendiente > 0.42)
            p = new Punto(41, 18);
        else if(pendiente > 0.4)
            p = new Punto(42, 18);
        else if(pendiente > 0.38)
            p = new Punto(43, 17);
        else if(pendiente > 0.35)
            p = new Punto(44, 17);
        else if(pendiente > 0.33)
            p = new Punto(45, 16);
        else if(pendiente > 0.32)
            p = new Punto(46, 16);
        else if(pendiente > 0.31)
            p = new Punto(47, 15);
        else if(pendiente > 0.305)
            p = new Punto(48, 15);
        else if(pendiente > 0.3)
            p = new Punto(49, 14);
        else if(pendiente > 0.295)
            p = new Punto(50, 13);
        else if(pendiente > 0.26)
            p = new Punto(52, 12);
        else if(pendiente > 0.23)
            p = new Punto(53, 11);
        else if(pendiente > 0.22)
            p = new Punto(54, 10);
        else if(pendiente > 0.21)
            p = new Punto(55, 9);
        else if(pendiente > 0.18)
            p = new Punto(56, 8);
        else if(pendiente > 0.14)
            p = new Punto(57, 7);
        else if(pendiente > 0.1)
            p = new Punto(58, 5);
        else if(pendiente > 0.05)
            p = new Punto(59, 2);
        else
            p = new Punto(60, 0);

        // Si la recta es ascendente cambia el signo del -x y le resta el tamagno del circulo.
        if(pend > 0)
             p.x = -p.x - tamagnoCirculo;

        // For a positive slope, x is mirrored and shifted. With pend 0.5 the band gives (38, 19),
        // and x becomes -38 - tamagnoCirculo. A zero slope falls through to (60, 0) with x
        // unchanged.
        return p;
    }
    
    /*
     * Determina el punto de las coordenadas del cualificador.
     */
    public void PosCualificador(){
        // fCuant is the figure the label is placed beside, and f is the other end. The reference
        // point is taken from f only when there are no bend points.
        Figura f;
        Figura fCuant;
        if(origen == idCualificador){
           f = (Figura)Figura.VerFiguraId(destino);
           fCuant = (Figura)Figura.VerFiguraId(origen);
        }else{
            f = (Figura)Figura.VerFiguraId(origen);
            fCuant = (Figura)Figura.VerFiguraId(destino);
        }
        
        // Crea un punto para conservar las coordenadas.
        Punto punto = new Punto(fCuant.x, fCuant.y);
        // alto and ancho are the qualifier-side figure's height and width. Its x and y are treated
        // as its centre, since half of each is added or subtracted.
        int alto = fCuant.alto;
        int ancho = fCuant.ancho;
            
        Punto puntoReferencia;
        // En caso de que hubier puntos intermedios el punto de referencia seria ese, si no seria el otro extremo.
        if(numeroDePuntos() != 0){
            // Si el origen es el cualficador el primer punto es el adecuado, si no lo es
            // es el ultimo punto, no la cuantificadora.
            if(origen == idCualificador)
                puntoReferencia = new Punto(VerPunto(0).x, VerPunto(0).y);
            else 
                puntoReferencia = new Punto(VerPunto(numeroDePuntos()-1).x, VerPunto(numeroDePuntos()-1).y);
        }else{
            // With no bend points, the reference is the centre of the opposite figure, so the
            // label lies on the straight line between the two centres.
            puntoReferencia = new Punto(f.x, f.y);
        }
        
        int x;
        int y;
        
        // Calculo de las coordenadas (caso especial de con recta vertical).
        if(punto.x == puntoReferencia.x){
            // Vertical line: x moves left by half the qualifier's character count, and y moves
            // past half the figure height plus 1.5 letter sizes toward the reference. Example:
            // alto 40 and tamagnoLetra 12 give y = punto.y + 20 + 18 when the reference is below.
            x = punto.x - cualificador.length()/2;
            // Si el punto del extremo está mas abjo que el de la figura.
            if(punto.y < puntoReferencia.y)
                y = punto.y + alto/2 + tamagnoLetra*3/2;
            else
                y = punto.y - alto/2 - tamagnoLetra*3/2;
        }else{
            // Pendiente de la recta que une los puntos.
            float pendiente = (float)(puntoReferencia.y - punto.y)/(float)(puntoReferencia.x - punto.x);

            // Caso especial de recta horizontal.
            if(pendiente == 0){
                // Horizontal line: the label is lifted half a letter. To the right of the figure,
                // x is ancho/2 plus length*3/2. To the left, it is ancho/2 plus
                // length*tamagnoLetra*3/4. Example: ancho 80, length 4, letter 12 give punto.x+46
                // or punto.x-76.
                y = punto.y - tamagnoLetra/2;
                // Coloca el punto a la derecha o la izquierda segun donde se encuentre el otro punto.
                if(punto.x < puntoReferencia.x)
                    x = punto.x + ancho/2 + cualificador.length()*3/2;
                else
                    x = punto.x - ancho/2 - cualificador.length()*tamagnoLetra*3/4;      
            }// Las ellipses tienen diferentes radios en cada eje, por eso se calculan 
            // punto para cada coordenada.
            else{
                // El punto se desplaza una distancia determinada del punto que toca
                // con la circunferencia.
                Punto p;

                // Qualifier figure below the reference: with punto (100,100) and reference (50,50)
                // the slope is 1. The band gives (22,23), and since pend > 0, x becomes
                // -22-tamagnoCirculo. The label ends at x = 78-tamagnoCirculo and y =
                // 77-tamagnoLetra/2, up and to the left.
                if(punto.y > puntoReferencia.y){
                    p = puntoEnElipse(pendiente);
                    y = punto.y - p.y - tamagnoLetra/2;
                    x = punto.x + p.x;
                }else{
                    // Qualifier figure above the reference; equal y cannot reach here because a
                    // zero slope was handled above. The slope is negated, so with punto (100,100)
                    // and reference (150,150), puntoEnElipse(-1) returns (22,23) unmirrored and
                    // the label goes to (122,123).
                    p = puntoEnElipse(-pendiente);
                    x = punto.x + p.x;
                    y = punto.y + p.y;
                }
            }
        }
        // The position is overwritten unconditionally, with no check that it stays inside the
        // panel.
        posCualifX = x;
        posCualifY = y;
    }
    
    /*
     * Obtiene las posiciones que tendran las cardinalidades.
     */
    public void ObtenerCoordenadas(boolean razon){
        // Tamanho de las cardinalidades.
        int tamagnoAncho = (int)(tamagnoLetra*1.5f*2f);
        // tamagnoAncho is three letter sizes; with tamagnoLetra 12 it is 36. It is subtracted from
        // x whenever the label goes to the left of a point.
        int x;
        int y;
        
        // Both figures are always fetched, because the one not used as the anchor supplies the
        // reference point when there are no bend points.
        Figura fo = (Figura)Figura.VerFiguraId(origen);
        Figura fd = (Figura)Figura.VerFiguraId(destino);
        
        // Punto del rectangulo.
        Punto punto;
        int alto;
        int ancho;
            
        Punto puntoReferencia;
        
        // Si el origen no es de tipo 12 y no se calcula la razon toma como punto de partida el origen,
        // en caso contrario el destino.
        if(fo.tipo != Figura.CLASE && !razon){
            // With razon false and an origin whose tipo is not 12, the label is anchored at the
            // origin and stored in posCardDest. With razon true, or an origin of tipo 12, it is
            // anchored at the destination; it is stored in posCardOr when razon is true and in
            // posCardDest otherwise.
            punto = new Punto(fo.x, fo.y);
            alto = fo.alto;
            ancho = fo.ancho;
            
            // En caso de que hubier puntos intermedios el punto de referencia seria ese, si no seria el otro extremo.
            if(numeroDePuntos() != 0)
                puntoReferencia = new Punto(VerPunto(0).x, VerPunto(0).y);
            else 
                puntoReferencia = new Punto(fd.x, fd.y);
        }else{
            // The reference here is the last bend point, the one nearest the destination, or the
            // origin's centre when there are no bend points.
            punto = new Punto(fd.x, fd.y);
            alto = fd.alto;
            ancho = fd.ancho;
            
            // En caso de que hubier puntos intermedios el punto de referencia seria ese, si no seria el otro extremo.
            if(numeroDePuntos() != 0)
                puntoReferencia = new Punto(VerPunto(numeroDePuntos()-1).x, VerPunto(numeroDePuntos()-1).y);
            else 
                puntoReferencia = new Punto(fo.x, fo.y);
        }
        
        // Calculo de las coordenadas (caso especial de con recta vertical).
        if(punto.x == puntoReferencia.x){
            // Si el punto del extremo está mas abjo que el de la figura.
            if(punto.y < puntoReferencia.y){
                // Vertical line: the label sits left of the centre column either way. Only y
                // changes: with alto 40, letter 12 and the reference below, y = punto.y+32; with
                // the reference above, y = punto.y-25.
                x = punto.x - 5 - tamagnoAncho;
                y = punto.y + alto/2 + tamagnoLetra;
            }else{
                x = punto.x - 5 - tamagnoAncho;
                // The above case uses no letter height, while the below case adds tamagnoLetra;
                // the label's y appears to be its text baseline.
                y = punto.y - 5 - alto/2;
            }
        }else{
            // Pendiente de la recta que une los puntos.
            float pendiente = (float)(puntoReferencia.y - punto.y)/(float)(puntoReferencia.x - punto.x);

            // El signo de la pendiente determina la posicion de la cardinalidad. En caso negativo
            // puede hacer tres cosas.
            if(pendiente < 0){
                // Si la recta posee una pendiente mayor que la de las esquinas del rectangulo
                // coloca el punto segun donde este el otro punto, debajo o encima de la figura.
                if(-pendiente > (float)alto/(float)ancho){
                    // Si el punto del extremo está mas abajo que el de la figura o son iguales.
                    if(punto.y >= puntoReferencia.y){
                        // A slope steeper than alto/ancho means the line leaves through the top or
                        // bottom. Example: alto 40, ancho 80 (threshold 0.5), punto (100,100),
                        // reference (120,60): the slope is -2, so y = 75 and x = (int)(-20/-2 +
                        // 100) - 5 - 36 = 69.
                        y = punto.y - 5 - alto/2;
                        x = (int)(-alto/2/pendiente + punto.x) - 5 - tamagnoAncho;
                    }else{
                        // The reference is below, so the label goes under the figure and right of
                        // where the line crosses the bottom edge.
                        y = punto.y + alto/2 + tamagnoLetra;
                        x = (int)(alto/2/pendiente + punto.x) + 5;
                    }
                }// Sino el punto esta en el lateral del rectangulo.
                else{
                    // A shallow negative slope leaves through a side. Example: ancho 80, slope
                    // -0.25, reference up and right: x = punto.x+40 and y = (int)(40*-0.25 +
                    // punto.y) + 17 = punto.y+7, with tamagnoLetra 12.
                    if(punto.y >= puntoReferencia.y){
                        x = punto.x + ancho/2;
                        y = (int)(ancho/2*pendiente + punto.y) + 5 + tamagnoLetra;
                    }else{
                        // The reference is down and left, so the label ends at the left edge and
                        // sits just above the crossing point.
                        x = punto.x - ancho/2 - tamagnoAncho;
                        y = (int)(-ancho/2*pendiente + punto.y) - 5;
                    }
                }
            }// Si la recta es horizontal coloca el punto arriba y a la derecha o izquierda segun 
            // donde este el otro punto.
            else if(pendiente == 0){
                // Horizontal line: the origin pass (razon true) puts the label 5 above the centre
                // line, and the destination pass puts it below by one letter plus 2.
                if(razon)
                    y = punto.y - 5;
                else
                    y = punto.y + 2 + tamagnoLetra;
                // Coloca el punto a la derecha o la izquierda segun donde se encuentre el otro punto.
                if(punto.x < puntoReferencia.x)
                    x = punto.x + ancho/2;
                else
                    x = punto.x - ancho/2 - tamagnoAncho;
                
            }//En el caso de pendiente positiva tambien puede hacer tres cosas.
            else{
                // Si la recta posee una pendiente mayor que la de las esquinas del rectangulo
                // coloca el punto segun donde este el otro punto, debajo o encima de la figura.
                if(pendiente > (float)alto/(float)ancho){
                    // Si el punto del extremo está mas abajo que el de la figura o son iguales.
                    if(punto.y >= puntoReferencia.y){
                        // Steep positive slope with the reference above and to the left. Example:
                        // alto 40, letter 12, slope 2, punto.x 100: x = (int)(-37/2.0 + 100) - 41
                        // = 40 and y = punto.y-25.
                        y = punto.y - 5 - alto/2;
                        x = (int)((-5 - alto/2 - tamagnoLetra)/pendiente + punto.x) - 5 - tamagnoAncho;
                        // Comprueba si el punto se sale del lateral del rectangulo.
                        if(x + tamagnoAncho < punto.x - ancho/2){
                            // If the label's right end (x + tamagnoAncho) falls left of the
                            // figure's left edge, it is moved to the left side. With the example
                            // above, 76 is not below 60, so the label stays where it was.
                            x = punto.x - ancho/2 - tamagnoAncho;
                            y = (int)(-ancho/2*pendiente + punto.y) + 5 + tamagnoLetra;
                        }
                    }else{
                        // The reference is below and to the right. x follows the bottom crossing
                        // shifted by a letter and 5, and is clamped to the right edge below when
                        // it passes it.
                        y = punto.y + alto/2 + tamagnoLetra;
                        x = (int)((5 + alto/2 + tamagnoLetra)/pendiente + punto.x) + 5;
                        // Comprueba si el punto se sale del lateral del rectangulo.
                        if(x > punto.x + ancho/2){
                            x = punto.x + ancho/2;
                            y = (int)(ancho/2*pendiente + punto.y) - 8;
                        }       
                    }
                }// Si el punto esta en el lateral del rectangulo.
                else{
                    if(punto.y >= puntoReferencia.y){
                        // A shallow positive slope with the reference up and to the left leaves
                        // through the left side; the label ends at the left edge, below the
                        // crossing point.
                        x = punto.x - ancho/2 - tamagnoAncho;
                        y = (int)(-ancho/2*pendiente + punto.y) + 5 + tamagnoLetra;
                    }else{
                        // The reference is down and to the right, so the label starts at the right
                        // edge, 5 above the crossing point.
                        x = punto.x + ancho/2;
                        y = (int)(ancho/2*pendiente + punto.y) - 5;
                    }
                }
            }
        }
        // Only this branch writes the origin pair. The origin pair is anchored at the destination
        // figure, and the destination pair at the origin figure unless the origin's tipo is 12.
        if(razon){
            posCardOrX = x;
            posCardOrY = y;
        }else{
            // The destination x always gets an extra 16, and the origin x never does. Only the
            // razon false call recurses, once with true, so a single call fills both pairs and the
            // recursion stops after one level.
            posCardDestX = x+16;
            posCardDestY = y;
        }
        
        // Tras calcular las coordenadas de destino calcula las de origen.
        if(!razon)
            ObtenerCoordenadas(true);
    }
    
    /*
     * Devuelve true si el punto especificado pertenece al conector.
     */
    public boolean PuntoPerteneceConector(int px, int py){
        // px and py are screen coordinates. Only the probe is converted, by dividing by the
        // panel's current zoom and adding its offsets; the stored points are compared unchanged.
        // Example: zoom 2, movidoX 10 and px 100 give 60.
        int x;
        int y;
        if(discontinuo){
            x = posRelX;
            y = posRelY;
        }else{
            // The origin figure is looked up once per coordinate; for discontinuous connectors it
            // is never looked up, which is why origen -1 is harmless there.
            x = ((Figura)Figura.VerFiguraId(origen)).x;
            y = ((Figura)Figura.VerFiguraId(origen)).y;
        }
        int x2 = ((Figura)Figura.VerFiguraId(destino)).x;
        int y2 = ((Figura)Figura.VerFiguraId(destino)).y;
        
        // Puntos del segmento
        int ox = x;
        int oy = y;
        int dx;
        int dy;
        
        // Obtiene los puntos intermedios.
        for(int indice=0; indice<numeroDePuntos(); indice++){
            // Segments are walked in order: origin to the first bend point, then bend to bend, and
            // finally the last bend point to the destination. Each is tested with a tolerance of
            // 3.
            Punto punto = VerPunto(indice);
            dx = punto.x;
            dy = punto.y;
            // Si el punto esta al alcance del conector lo carga.
            if(PuntoEnSegmento((int)(px/PanelDeUML.zoom+PanelDeUML.movidoX), (int)(py/PanelDeUML.zoom+PanelDeUML.movidoY), ox, oy, dx, dy, 3))
                return true;
            // The next segment starts where this one ended, so consecutive segments share their
            // end points.
            ox = dx;
            oy = dy;
        }
        // Comprueba la distancia al destino
        if(PuntoEnSegmento((int)(px/PanelDeUML.zoom+PanelDeUML.movidoX), (int)(py/PanelDeUML.zoom+PanelDeUML.movidoY), ox, oy, x2, y2, 3))
            return true;
        return false;
    }

    /*
     * Devuelve true si un punto esta muy proximo a un segmento (tolerancia).
     */
    private boolean PuntoEnSegmento(int px, int py, int ox, int oy, int dx, int dy, int t){
        // For slanted segments, a point outside the exact box spanned by the two ends is rejected
        // before the line equation is tried; the tolerance t is applied only in the y test.
        int aux;
        
        // Si el segmento es vertical, horizontal o casi, comprueba el rectangulo que lo contiene.
        if(ox==dx || oy==dy || ox+3>=dx && ox<dx || ox<=dx+3 && ox>dx || oy>=dy-3 && oy<dy || oy<=dy+3 && oy>dy){
            // Segments whose ends share x or y, or nearly do, are tested against the box between
            // the ends widened by t. Taking this branch whenever ox equals dx also keeps the later
            // division by dx-ox from dividing by zero.
            return ((ox-t<=px && px<=dx+t) || (ox+t>=px && px>=dx-t)) && ((oy-t<=py && py<=dy+t) || (oy+t>=py && py>=dy-t));
        }
        // Descarta los valores que estan fuera de los vertices.
        if(((ox<=px && px<=dx) || (ox>=px && px>=dx)) && ((oy<=py && py<=dy) || (oy>=py && py>=dy))){
            // Realiza la funcion lineal que une los puntos.
            aux = (px-ox)*(dy-oy)/(dx-ox);
            // aux is the segment's y at px, computed with integer division. Example: segment
            // (0,0)-(10,20) and px 5 give aux = 5*20/10 = 10, so with t 3 any py from 7 to 13
            // counts as a hit.
            aux += oy;
            if(aux<0)
                aux = -aux;
            // Si el valor se encuentra en el rango (+-t) es que puede estar
            // tocando al conector.
            if(py<=aux+t && py>=aux-t)
                return true;
            else
                return false;
        }
        else
            return false;
    }
    
    /*
     * Metodo estatico que annade al vector de conectores la instancia de un
     * conector nuevo con cardinalidad firme y relacion deseada.
     */
    static public void AgnadeConector(int origen, int destino, Vector puntos, String cardMinO, String cardMaxO, String cardMinD, String cardMaxD, String rel, int x, int y){
        // The constructor runs only after the check passes, so a rejected call consumes no id from
        // contador.
        if(!conectorRepetido(origen, destino, puntos))
            conectores.add(new ConectorUML(origen, destino, puntos, cardMinO, cardMaxO, cardMinD, cardMaxD, rel, x, y));
    }
    
    /*
     * Metodo estatico que annade al vector de conectores la instancia de un
     * conector.
     */
    static public void AgnadeConector(ConectorUML c){
        // Here the connector was built before the check, so its id is already taken even if it is
        // not added.
        if(!conectorRepetido(c.origen, c.destino, c.puntosIntermedios))
            conectores.add(c);
    }
    
    /*
     * Metodo estatico que annade al vector de conectores la instancia de un
     * conector.
     */
    static public void AgnadeConectorGen(ConectorUML c){
        // Appends without calling conectorRepetido, so generalizations with the same ends and
        // points can coexist.
        conectores.add(c);
    }
    
    /*
     * Borra el conector liminando su instancia del array y cosiderando que
     * no se borra ninguno anterior para que el indice identifique el conector
     * deseado.
     */
    static public void BorraConector(int i){
        // Removal by position: later entries shift down by one, so indices held by callers go
        // stale, and an out-of-range i throws ArrayIndexOutOfBoundsException.
        ConectorUML c = (ConectorUML)conectores.elementAt(i);
        conectores.removeElementAt(i);
    }
    
    /*
     * Devuelve el numero de conectores creados.
     */
    static public int numeroDeConectores(){
        return conectores.size();
    }
    
    /*
     * Devuelve el oibjeto almacenado en el vector de conectores en el indice
     * pasado como argumento.
     */
    static public Object VerConector(int i){
        // The result is returned as Object, so callers cast it to ConectorUML, as BorraConector
        // and VerConectorId do.
        return conectores.elementAt(i);
    }
    
    /*
     * Devuelve el conector que tiene como identificador al especificado.
     */
    static public Object VerConectorId(int id){
        // Scans from the end, so if several entries share the id, the one added last is returned.
        int indice = conectores.size();
        
        while(indice > 0){   
            indice --;
            if(((ConectorUML)VerConector(indice)).identificador == id)
                return conectores.elementAt(indice);
        }
        // null when no stored connector has that id, including when the list is empty.
        return null;
    }
    
    /*
     * Comprueba los conectores con los mismos extremos y numero de puntos.
     * Intercambia el el orden de los puntos entre el origen y el destino del conector
     * ya que podria estar definido al reves, es decir, podriamos intercambiar
     * el origen y el destino y tambien la posicion de los puntos guardados.
     */
    static public boolean conectorRepetido(int origen, int destino, Vector v){
        ConectorUML c;
        // distintos is reset for each stored connector, so the method returns true at the first
        // connector with the same ends whose points all match.
        boolean distintos;
        // Comprueba que todos los puntos sean distintos.
        for(int i=0; i<conectores.size(); i++){
            c = (ConectorUML)conectores.elementAt(i);
            distintos = false;
            // Same direction: requires equal ends and an equal point count, then compares point j
            // of the stored connector with point j of v.
            if(c.origen == origen && c.destino == destino && v.size() == c.numeroDePuntos()){
                for(int j=0; j<v.size(); j++){
                    Punto p1 = c.VerPunto(j);
                    Punto p2 = (Punto)v.elementAt(j);
                    if(Punto.puntosDistintos(p1, p2))
                        distintos = true;
                }
                if(!distintos)
                    return true;
            }
            else if(c.origen == destino && c.destino == origen && v.size() == c.numeroDePuntos()){
                for(int j=0; j<v.size(); j++){
                    Punto p1 = c.VerPunto(j);
                    // Reversed direction: point j is compared with point size-j-1 of v; with 3
                    // points, the pairs are 0 and 2, 1 and 1, 2 and 0.
                    Punto p2 = (Punto)v.elementAt(v.size()-j-1);
                    if(Punto.puntosDistintos(p1, p2))
                        distintos = true;
                }
                if(!distintos)
                    return true;
            }
        }
        // false when the list is empty, when no connector shares the ends and point count, or
        // when every such connector differs in some point.
        return false;
    }
    
    
    /*
     * Devuelve verdadero si existe un conector entre las dos figuras.
     */
    static public boolean conectorExiste(int origen, int destino){
       // Comprueba si ya existe un conector entre las figuras.
        for(int j=0; j<conectores.size(); j++)
            if(((ConectorUML)conectores.elementAt(j)).origen == origen && ((ConectorUML)conectores.elementAt(j)).destino == destino ||
               ((ConectorUML)conectores.elementAt(j)).origen == destino && ((ConectorUML)conectores.elementAt(j)).destino == origen)
                return true;
        // Reached only when no stored connector joins the two ids in either direction. Bend points
        // and connector kind play no part in this test.
        return false;
    }
    
    /*
     * Propiedades estaticas generales.
     */
    static public void BorrarTodos(){
        // Replaces the list with a new one. contador and the undo snapshots are left unchanged,
        // and a vector obtained earlier from getConectores keeps its old contents.
        conectores = new Vector();
    }
    
    // Establece el contador de enlaces.
    static public void contador(int c){
        // New ids start from c. A value lower than ids already stored lets new connectors repeat
        // ids, and BorraConector() and VerConectorId then match more than one entry.
        contador = c;
    }
    
    // Guarda el valor de los conectores por si se deshace el operador actual.
    static public void Clonar(){
        // Vector.clone is shallow: the snapshot holds the same connector objects. Undo therefore
        // restores which connectors are in the list, not changes made to their fields. Clearing
        // conectoresPos makes a following Repetir throw NullPointerException until Deshacer has
        // run.
        conectoresAnt = (Vector)conectores.clone();
        conectoresPos = null;
    }
    
    // Recupera el valor de los conectores si se ha deshecho el último operador.
    static public void Deshacer(){
        // Expected order is Clonar before a change, Deshacer to undo it, and Repetir to redo it.
        // Because conectoresAnt becomes null, a second Deshacer without a new Clonar or a Repetir
        // throws NullPointerException.
        conectoresPos = (Vector)conectores.clone();
        conectores = (Vector)conectoresAnt.clone();
        conectoresAnt = null;
    }
    
    // Recupera el valor de los conectores si se ha rehecho el operador.
    static public void Repetir(){
        // This mirrors Deshacer: the current list becomes the undo snapshot and the redo snapshot
        // becomes current. Calling it twice in a row fails because conectoresPos is cleared.
        conectoresAnt = (Vector)conectores.clone();
        conectores = (Vector)conectoresPos.clone();
        conectoresPos = null;
    }
      
    /*
     * Todos los gets y sets de la clase.
     */
    public int identificador(){
        return identificador;
    }
    
    public int origen(){
        return origen;
    }
    
    public int destino(){
        return destino;
    }
    
    public String cardMinOrigen(){
        return cardMinOrigen;
    }
    
    public String cardMaxOrigen(){
        return cardMaxOrigen;
    }
    
    public String cardMinDestino(){
        return cardMinDestino;
    }
    
    public String cardMaxDestino(){
        return cardMaxDestino;
    }
    
    /**
     * The cardinality and relation setters change only text; the label positions keep their values
     * until ObtenerCoordenadas is called again.
     */
    public void cambiarCMinO(String s){
        cardMinOrigen = s;
    }
    
    public void cambiarCMaxO(String s){
        cardMaxOrigen = s;
    }
    
    public void cambiarCMinD(String s){
        cardMinDestino = s;
    }
    
    public void cambiarCMaxD(String s){
        cardMaxDestino = s;
    }
    
    public String rolOrigen(){
        return rolOrigen;
    }
    
    public String rolDestino(){
        return rolDestino;
    }
    
    public String relacion(){
        return relacion;
    }
    
    public void cambiarRelacion(String s){
        relacion = s;
    }
    
    public int posCardOrX(){
        return posCardOrX;
    }
    public int posCardOrY(){
        return posCardOrY;
    }
    
    public int posCardDestX(){
        return posCardDestX;
    }
    
    public int posCardDestY(){
        return posCardDestY;
    }
    
    public int posRelX(){
        return posRelX;
    }
    
    public int posRelY(){
        return posRelY;
    }
    
    public Vector puntosIntermedios(){
        // Returns the live vector, not a copy, so edits made through it change this connector's
        // path immediately.
        return puntosIntermedios;
    }
    
    public Object clonarPuntosIntermedios(){
        // Vector.clone is shallow, so the copy holds the same Punto objects; moving one of them
        // still moves this connector's point.
        return puntosIntermedios.clone();
    }
    
    public void actualizarPuntosIntermedios(Vector v){
        // The vector is stored as given. The cardinality, qualifier and relation positions are not
        // recomputed here.
        puntosIntermedios = v;
    }
    
    public void cambiarDiscontinuo(boolean b){
        // This changes where PuntoPerteneceConector starts the line: at (posRelX, posRelY) when
        // true, or at the origin figure when false.
        discontinuo = b;
    }
    
    public boolean esDiscontinuo(){
        return discontinuo;
    }
    
    public int idCualificador(){
        return idCualificador;
    }
    
    public void cambiarIdCualificador(int i){
        // PosCualificador is not rerun here, so the label stays where it was until it is called
        // again.
        idCualificador = i;
    }
    
    public String cualificador(){
        return cualificador;
    }
    
    public void cambiarCualificador(String c){
        cualificador = c;
    }
      
    public int posCualifX(){
        return posCualifX;
    }
    
    public int posCualifY(){
        return posCualifY;
    }
    
    /*
     * Metodo para el calculo de la posicion del punto de la relacion.
     */
    public void puntoMedioConector(){
        // Both figures are fetched even when bend points decide the result; only the no-bend case
        // uses them.
        Figura f1 = (Figura)Figura.VerFiguraId(origen);
        Figura f2 = (Figura)Figura.VerFiguraId(destino);
        
        // Sin puntos intermedios el punto medio esta en la linea recta.
        if(puntosIntermedios.size() == 0){
            // Midpoint of the two centres with integer division. Example: (0,0) and (101,50) give
            // (50,25).
            posRelX = (f1.x() + f2.x())/2;
            posRelY = (f1.y() + f2.y())/2;
        }// Si el numero de puntos es impar el punto medio es el punto central.
        else if(puntosIntermedios.size() % 2 == 1){
            // With an odd count the middle bend point is used directly; with 3 points that is
            // index 1.
            posRelX = VerPunto(puntosIntermedios.size()/2).x();
            posRelY = VerPunto(puntosIntermedios.size()/2).y();
        } 
        // Si num es par se calcula el punto medio entre los dos puntos centrales.
        else{
            // With an even count the two middle points are averaged; with 4 points, indices 2 and
            // 1.
            Punto p1 = VerPunto(puntosIntermedios.size()/2);
            Punto p2 = VerPunto(puntosIntermedios.size()/2 - 1);
            
            posRelX = (p1.x() + p2.x())/2;
            posRelY = (p1.y() + p2.y())/2;
        }
    }
    
    public boolean esGeneralizacion(){
        return generalizacion;
    }
    
    public int idSuperTipo(){
        return idSuperTipo;
    }
    
    public int posRestX(){
        return posRestX;
    }
    
    public int posRestY(){
        return posRestY;
    }
    
    public String restriccion(){
        return restriccion;
    }
    
    public void cambiarRestriccion(String s){
        restriccion = s;
    }
    
    /*
     * Detecta el lado en el que el conector corta la figura. (a que fuera)
     */
    public int corteFigura(Figura f){
        // Caso de que pueda coincidir exactamente con la esquina o lo atraviese directamente,
        // comprueba si puede atravesar las esquinas.
        if(PuntoPerteneceConector(f.x + f.ancho/2, f.y + f.alto/2))
            return ESQ_INF_DCH;
        // Corners are tested before sides, so a line that passes through a corner reports the
        // corner code. The figure coordinates go through PuntoPerteneceConector's
        // screen-to-diagram conversion and are compared unchanged only at zoom 1 with zero
        // offsets.
        if(PuntoPerteneceConector(f.x - f.ancho/2, f.y + f.alto/2))
            return ESQ_INF_IZQ;
        if(PuntoPerteneceConector(f.x - f.ancho/2, f.y - f.alto/2))
            return ESQ_SUP_IZQ;
        if(PuntoPerteneceConector(f.x + f.ancho/2, f.y - f.alto/2))
            return ESQ_SUP_DCH;
        
        // Comprueba si al atravesar el lado inferior o el superior.
        for(int i=f.x - f.ancho/2; i<f.x + f.ancho/2; i++){
            // Each step runs a full hit test over every segment, so the work grows with the
            // figure's width and height times the number of segments. The right end column is
            // excluded because of <.
            if(PuntoPerteneceConector(i, f.y + f.alto/2))
                return ABAJO;
            if(PuntoPerteneceConector(i, f.y - f.alto/2))
                return ARRIBA;
        }
        
        // Comprueba si al atravesar el lado izquierdo o el derecho.
        for(int i=f.y - f.alto/2; i<f.y + f.alto/2; i++){
            // Sides are scanned only after the top and bottom scans find nothing, so a line
            // touching both reports the top or bottom code.
            if(PuntoPerteneceConector(f.x - f.ancho/2, i))
                return IZQ;
            if(PuntoPerteneceConector(f.x + f.ancho/2, i))
                return DCH;
        }
        // No corner or side point was within tolerance of any segment.
        return -1;
    }
    
    /*
     * Retorna el punto donde se corta el conector con la figura especificada.
     */
    public Punto puntoCorte(Figura f){
        // moverX and moverY are the panel's current offsets scaled by zoom and are subtracted from
        // the returned corner points. The side scans instead subtract this connector's stored
        // movidoX and movidoY.
        int moverX=(int)(PanelDeUML.movidoX*PanelDeUML.zoom);
        int moverY=(int)(PanelDeUML.movidoY*PanelDeUML.zoom);
        // Caso de que pueda coincidir exactamente con la esquina o lo atraviese directamente,
        // comprueba si puede atravesar las esquinas.
        if(PuntoPerteneceConector(f.x + f.ancho/2, f.y + f.alto/2))
            return new Punto(f.x + f.ancho/2-moverX, f.y + f.alto/2-moverY);
        if(PuntoPerteneceConector(f.x - f.ancho/2, f.y + f.alto/2))
            return new Punto(f.x - f.ancho/2-moverX, f.y + f.alto/2-moverY);
        if(PuntoPerteneceConector(f.x - f.ancho/2, f.y - f.alto/2))
            return new Punto(f.x - f.ancho/2-moverX, f.y - f.alto/2-moverY);
        if(PuntoPerteneceConector(f.x + f.ancho/2, f.y - f.alto/2))
            return new Punto(f.x + f.ancho/2-moverX, f.y - f.alto/2-moverY);
        
        // Comprueba si al atravesar el lado inferior o el superior.
        for(int i=(int)((f.x - f.ancho/2)*PanelDeUML.zoom)-movidoX; i<=(int)((f.x + f.ancho/2)*PanelDeUML.zoom)-movidoX; i++){
            // The side scans use <=, so both end columns are tested, and the border is scaled by
            // the panel's zoom before being passed to the hit test.
            if(PuntoPerteneceConector(i, (int)((f.y + f.alto/2)*PanelDeUML.zoom)-movidoY))
                return new Punto(i-moverX, (int)((f.y + f.alto/2)*PanelDeUML.zoom)-movidoY);
            if(PuntoPerteneceConector(i, (int)((f.y - f.alto/2)*PanelDeUML.zoom)-movidoY))
                return new Punto(i-moverX, (int)((f.y - f.alto/2)*PanelDeUML.zoom)-movidoY);
        }
        
        // Comprueba si al atravesar el lado izquierdo o el derecho.
        for(int i=(int)((f.y - f.alto/2)*PanelDeUML.zoom)-movidoY; i<=(int)((f.y + f.alto/2)*PanelDeUML.zoom)-movidoY; i++){
            if(PuntoPerteneceConector((int)((f.x - f.ancho/2)*PanelDeUML.zoom)-movidoX, i))
                return new Punto((int)((f.x - f.ancho/2)*PanelDeUML.zoom)-movidoX, i-moverY);
            if(PuntoPerteneceConector((int)((f.x + f.ancho/2)*PanelDeUML.zoom)-movidoX, i))
                return new Punto((int)((f.x + f.ancho/2)*PanelDeUML.zoom)-movidoX, i-moverY);
        }
        // (-1,-1) is returned when no border point hits the connector; callers can test for it.
        return new Punto(-1, -1);
    }
    
    /*
     * Retorna true si el conector no es una generalizacion ni es discontinuo.
     */
    public boolean esNormal(){
        // Normal means neither flag is set. Only normal connectors are compared by
        // relacionRepetida.
        if(!generalizacion && !discontinuo)
            return true;
        return false;
    }
    
    /*
     * Retorna true si existe otro conector normal con la misma relacion.
     */
    public boolean relacionRepetida(String s){
        ConectorUML c;
        // Comprueba si se encuentra otro conector con la misma relacion.
        for(int i=0; i<conectores.size(); i++){
            c = (ConectorUML)conectores.elementAt(i);
            // The loop skips this connector by id, and ignores generalizations and discontinuous
            // connectors. It compares the other names with s and returns true at the first match.
            if(c.identificador != this.identificador && c.relacion.equals(s) && !c.generalizacion && !c.discontinuo)
                return true;
        }
        return false;
    }
    
    public void actualizarRestriccion(){
        ConectorUML c;
        // Copia la restriccion a las demas generalizaciones hacia el mismo supertipo.
        for(int i=0; i<conectores.size(); i++){
            c = (ConectorUML)conectores.elementAt(i);
            // Writes the private restriccion field of the other generalizations directly; their
            // posRestX and posRestY stay as they were.
            if(c.identificador != this.identificador && c.generalizacion && c.destino== destino)
                c.restriccion = restriccion;
        }
    }
    
    public void actulizarPosCardOrX(int i){
        // These setters replace computed positions; a later ObtenerCoordenadas call overwrites
        // them again.
        posCardOrX = i;
    }
    
    public void actulizarPosCardOrY(int i){
        posCardOrY = i;
    }

    public void actulizarPosCardDestX(int i){
        posCardDestX = i;
    }
    
    public void actulizarPosCardDestY(int i){
        posCardDestY = i;
    }
    
    public static Vector getConectores() {
        // Returns the live static list. Adding to it directly bypasses conectorRepetido, and a
        // later BorrarTodos, Deshacer or Repetir replaces the list this reference points to.
        return conectores;
    }
    
    public static void setConectores(Vector v) {
         // Replaces the shared list with v as given. The undo snapshots and contador are not
         // touched, so ids in v can collide with ids handed out later.
         conectores = v;
    }
}
