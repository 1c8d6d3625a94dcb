/*
 * Decides whether the device is in one of a fixed set of European country codes. It tries, in
 * turn, the SIM or network country, the default time zone and the resource locale. Each later
 * source is consulted only when the one before it gave no answer.
 */
package hp.aurelionsol.kindred.netinfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class CountryDetector {
	/**
	 * Holds upper-case two-letter ISO codes, the same form the lookups below return.
	 */
	private static final Set EU_COUNTRIES = new HashSet(Arrays.asList("AT,BE,BG,HR,CY,CZ,DK,EE,FI,FR,DE,GR,HU,IE,IT,LV,LT,LU,MT,NL,PL,PT,RO,SK,SI,ES,SE,GB".split(",")));
	
	/**
	 * Returns true when the zone ID contains "euro", as in Europe/Paris. It returns null only when
	 * reading the zone throws. A false result counts as an answer, so the locale is then not
	 * checked.
	 */
	private static Boolean isEuropeTimeZone(){
  	    try{
  		  String s = (TimeZone.getDefault()).getID().toLowerCase(Locale.US);
  		  if(s!=null)
  		      return s.contains("euro");
  	    }catch(Exception e){
  	    }
  		return null;
    }
	
	 public static boolean isInEurope(Context context){
	    	boolean isInEu = false;
	        String simOrNetworkCountry = getSimOrNetworkCountry(context);
	        if(simOrNetworkCountry!=null){
	            isInEu = EU_COUNTRIES.contains(simOrNetworkCountry);
	        }else{
	        	Boolean isEuropeTimeZone = isEuropeTimeZone();
	        	if(isEuropeTimeZone!=null)
	        		isInEu = isEuropeTimeZone;
	        	else{
	        		String localeCountry = getLocaleCountry(context);
	        		if(localeCountry!=null){
	        			isInEu = EU_COUNTRIES.contains(localeCountry);
	        	    }
	        	}
	        }
	        
	        return isInEu;
	    }
		
		private static String getSimOrNetworkCountry(Context context){
			try{
			    final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String simCountry = tm.getSimCountryIso();
				// Only a two-letter code is accepted, so an empty SIM value falls through to the
				// network country.
				if(simCountry!=null&&simCountry.length()==2){
					 return simCountry.toUpperCase(Locale.US); 
				}else{ //fall back to the network country, except on CDMA phones
					if (tm.getPhoneType()!=TelephonyManager.PHONE_TYPE_CDMA){
					    String networkCountry = tm.getNetworkCountryIso();
						if (networkCountry!=null&&networkCountry.length()==2){
							return networkCountry.toUpperCase(Locale.US);
						}
				    }
				}
			}catch(Exception e){
			}
			return null;
		}
		
		private static String getLocaleCountry(Context context){
			 String localeCountry = null;
			 try {
				 // The country can be an empty string, which matches no entry in the set.
				 localeCountry = context.getResources().getConfiguration().locale.getCountry(); 
				 localeCountry = localeCountry.toUpperCase(Locale.US);
			 }catch(Exception e){
			 }
			 return localeCountry;
	   }
}
