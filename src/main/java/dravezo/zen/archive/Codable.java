/*
 * Defines the contract for objects that can be archived: each implementer describes its class and
 * fields to an ArchivalInfo, writes itself to an Encoder, reads itself back from a Decoder, and
 * gets a final hook once decoding is done. Byte codes name each field's type. Each scalar code is
 * even, and its array code is that code plus one.
 */
package dravezo.zen.archive;

public interface Codable
{
    // -- Supporting constants.

    public static final byte
       BOOLEAN_TYPE           = 0,
       BOOLEAN_ARRAY_TYPE     = 1, 
       CHAR_TYPE              = 2, 
       CHAR_ARRAY_TYPE        = 3, 
       BYTE_TYPE              = 4, 
       BYTE_ARRAY_TYPE        = 5, 
       SHORT_TYPE             = 6, 
       SHORT_ARRAY_TYPE       = 7, 
       INT_TYPE               = 8, 
       INT_ARRAY_TYPE         = 9,
       LONG_TYPE              = 10, 
       LONG_ARRAY_TYPE        = 11, 
       FLOAT_TYPE             = 12,
       FLOAT_ARRAY_TYPE       = 13,
       DOUBLE_TYPE            = 14,
       DOUBLE_ARRAY_TYPE      = 15,
       STRING_TYPE            = 16,
       STRING_ARRAY_TYPE      = 17,
       OBJECT_TYPE            = 18,
       OBJECT_ARRAY_TYPE      = 19;

   /**
    * Names for the type codes, indexed by code, so FIELD_TYPE_STRINGS[INT_TYPE], index 8, gives
    * "INT_TYPE".
    */
   public static final String FIELD_TYPE_STRINGS[] = { 
      "BOOLEAN_TYPE", 
      "BOOLEAN_ARRAY_TYPE", 
      "CHAR_TYPE", 
      "CHAR_ARRAY_TYPE", 
      "BYTE_TYPE", 
      "BYTE_ARRAY_TYPE", 
      "SHORT_TYPE", 
      "SHORT_ARRAY_TYPE", 
      "INT_TYPE", 
      "INT_ARRAY_TYPE", 
      "LONG_TYPE", 
      "LONG_ARRAY_TYPE", 
      "FLOAT_TYPE",
      "FLOAT_ARRAY_TYPE",
      "DOUBLE_TYPE",
      "DOUBLE_ARRAY_TYPE",
      "STRING_TYPE",
      "STRING_ARRAY_TYPE",
      "OBJECT_TYPE",
      "OBJECT_ARRAY_TYPE",
      "REPRESENTATION_TYPE" };
   
    /**
     * Registers the class name, a version and each field name with its type code, as ProofInfo
     * does with field "n" and INT_TYPE.
     */
    public void op_describeClassInfo( ArchivalInfo inArchivalInfo );
   
    public void op_encode( Encoder inArchivist ) throws CodingException;
    
    /**
     * Field names read here should match those written in op_encode.
     */
    public void op_decode( Decoder inDecoder ) throws CodingException;
    
    public void op_finishDecoding() throws CodingException;
}
