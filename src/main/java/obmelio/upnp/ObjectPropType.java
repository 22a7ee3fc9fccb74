/*
 * Lists the kinds of property that can be read from an ObjectList. Only each constant's ordinal
 * crosses into native code, so order is significant. The first five must keep matching
 * ObjectList's int codes, and inserting or reordering constants changes every code after that
 * point.
 */
package obmelio.upnp;

public enum ObjectPropType {
    ID,              
    Title,           
    PlayingTitle,    
    Creator,         
    ObjectClass,     
    Searchable,      
    SearchClass,     
    Artist,          
    Album,           
    Genre,           
    SortCapability,  
    Resource,        
    ProtocolInfo,    
    Duration,        
    AlbumDuration,   
    Bitrate,         
    SampleFrequency, 
    BitsPerSample,   
    NrAudioChannels, 
    Resolution,      
    ColorDepth,      
    Protection,      
    AllMetadata,
    NumObjects,
    ExtendedURI,           
    ArtistArtURI,       
    AlbumArtURI,        
    SearchValue,        
    MimeType,           
    Message,
    DlnaOpParam,
    SearchTitle,
    RadioBand,
    RadioFreq,
    RemainderOfSkips,
    ChildCount,
    NotFound
}
