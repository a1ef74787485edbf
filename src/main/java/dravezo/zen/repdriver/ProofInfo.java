/*
 * Hands out per-proof counters: icon numbers and constant symbols "c0", "c1", and so on. Only the
 * icon counter is archived, as the int field "n". The constant counter is not encoded, so after
 * decoding it starts at zero unless skipToConstant raises it. registerLoadedIconNo and
 * skipToConstant only move their counters upward, so later numbers follow the loaded ones.
 */
package dravezo.zen.repdriver;

import java.io.Serializable;

import dravezo.zen.archive.ArchivalInfo;
import dravezo.zen.archive.Codable;
import dravezo.zen.archive.CodingException;
import dravezo.zen.archive.Decoder;
import dravezo.zen.archive.Encoder;

public class ProofInfo implements Codable, Serializable
{
	private int codableVersionID = 1;
	
	private int pIconNo = 0;

	/**
	 * Increments before returning, so the first call returns 1.
	 */
	public int newIconNo()
   {
		pIconNo++;
		return pIconNo;
	}
	
	public void registerLoadedIconNo(int no)
   {
		if (pIconNo < no)
			pIconNo = no;
	}
	
	// c0, c1 etc.
	
	private static final String constantStub = "c";
	
	private int constantCount = 0;
	
	/**
	 * Post-increment, so the first call returns "c0" and the next "c1".
	 */
	public String newConstantSymbol()
   {	
		return constantStub + constantCount++;
	}
   
   public ProofInfo()
   {
   }
   
   public String getConstantStub()
   { return constantStub; }
   
   public void skipToConstant(int toIndex)
   {
      // With constantCount 3, skipToConstant(5) sets it to 6, so the next symbol is "c6";
      // skipToConstant(1) leaves it at 3.
      if (toIndex+1 <= constantCount)
         return;
      constantCount = toIndex + 1;
   }
   
   /** Codable interface */
   
   public void op_decode(Decoder decoder) throws CodingException
   {
      decoder.notifyDecodeStart(getClass());
      // Overwrites the counter rather than raising it, unlike registerLoadedIconNo.
      pIconNo = decoder.decodeInt("n");
      decoder.notifyDecodeEnd(getClass());
   }

   public void op_describeClassInfo(ArchivalInfo inArchivalInfo) 
   {
      inArchivalInfo.addClass(getClass().getName(), codableVersionID);
      inArchivalInfo.addField("n", Codable.INT_TYPE);
   }

   public void op_encode(Encoder encoder) throws CodingException
   {
      encoder.notifyEncodeStart(ProofInfo.class);
      encoder.encodeInt("n", pIconNo);
      encoder.notifyEncodeEnd(ProofInfo.class);
   }

   public void op_finishDecoding() throws CodingException
   {
      // nothing.
   }

   /**
    * The representation name is not used; each call returns a fresh instance with both counters at
    * zero.
    */
   public static ProofInfo createProofWide(String representationName)
   {
      return new ProofInfo();
   }
}
