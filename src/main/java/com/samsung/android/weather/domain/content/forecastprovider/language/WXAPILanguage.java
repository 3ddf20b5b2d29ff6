/*
 * Maps a requested language onto codes a forecast API accepts. Static maps hold code
 * substitutions, an unsupported language-country key and Russian language-country keys, and
 * mLanguageTbl lists accepted codes. getLangNCountry builds the "lang-country" keys these tables
 * use, getOrDefault looks them up with a fallback, and getLanguage(String) checks a code against
 * the array, falling back to "en". The interface method returns its input unchanged.
 */
package com.samsung.android.weather.domain.content.forecastprovider.language;

import android.text.TextUtils;

import java.util.HashMap;

public class WXAPILanguage implements WXLocaleProvider {

	/**
	 * Keyed by the device language code, with the code to use in its place, e.g. "in" gives "id";
	 * several codes share the value "ru".
	 */
	protected static HashMap<String, String> CONVERT_MAP = new HashMap<String, String>();
	static {
		CONVERT_MAP.put("in", "id");
		CONVERT_MAP.put("iw", "he");
		CONVERT_MAP.put("tl", "ph");
		CONVERT_MAP.put("uz", "ru");
		CONVERT_MAP.put("ky", "ru");
		CONVERT_MAP.put("tg", "ru");
		CONVERT_MAP.put("tk", "ru");
		CONVERT_MAP.put("az", "ru");
		CONVERT_MAP.put("hy", "ru");
	}
    protected static HashMap<String, String> UNSUPPORTED_MAP = new HashMap<String, String>();

	static {
		UNSUPPORTED_MAP.put("ur-in", "ur");
	}

    protected static HashMap<String, String> RUSSIAN_MAP = new HashMap<String, String>();

    static {
        RUSSIAN_MAP.put("ru-ru", "ru-ru");
        RUSSIAN_MAP.put("ru-by", "ru-by");
        RUSSIAN_MAP.put("ru-ee", "ru-ee");
        RUSSIAN_MAP.put("ru-kg", "ru-kg");
    }

	/**
	 * Needs a non-null argument, since trim() is called on it. The trimmed value must match an
	 * entry exactly, so " ko " gives "ko" while "KO" or "ko-kr" fall through to "en".
	 */
	protected String getLanguage(String language) {
		String[] langTbl = mLanguageTbl;
		for (int i = 0, length=langTbl.length; i < length; i++) {
			if (langTbl[i].equals(language.trim())) {
				// special case : if i is 0, {@link mLanguageTbl} returns "" which is invalid language in API.
				return !TextUtils.isEmpty(langTbl[i]) ? langTbl[i] : "en";
			}
		}

		return "en";
	}

	/**
	 * A key mapped to null also yields defaultValue, because the lookup cannot tell it from an
	 * absent key.
	 */
	protected Object getOrDefault(HashMap m, Object key, Object defaultValue) {
		Object v = m.get(key);
		return v == null ? defaultValue : v;
	}

	/**
	 * Only the country is lowercased, and a null or empty country leaves the language alone, so
	 * ("ru", "BY") gives "ru-by" and ("ru", null) gives "ru".
	 */
	protected String getLangNCountry(String language, String country){
		return  language + (TextUtils.isEmpty(country) ? "" : "-"+country.toLowerCase());
	}

	protected String[] mLanguageTbl = {
			"", "ar", "ar-dz", "ar-bh", "ar-eg", "ar-iq", "ar-jo", "ar-kw", "ar-lb", "ar-ly", "ar-ma" //10
			, "ar-om", "ar-qa", "ar-sa", "ar-sy", "ar-tn", "ar-ae", "ar-ye", "bn", "bs", "bg" // 20
			, "ca", "hr", "cs", "zh", "zh-hk", "zh-cn", "zh-sg", "zh-tw", "da", "nl" //30
			, "nl-be", "en", "en-au", "en-bz" , "en-ca", "en-ie", "en-nz", "en-za", "en-tt" , "en-gb" //40
			, "en-us", "et", "fa", "ph", "fi", "fr", "fr-be", "fr-ca", "fr-lu", "fr-ch" //50
			, "de", "de-at", "de-li", "de-lu", "de-ch", "el", "he", "hi", "hu", "is" //60
			, "id", "it", "it-ch", "ja", "kk", "ko", "lv", "lt", "mk", "ms" //70
			, "sr-me", "no", "pl", "pt", "pt-br", "ro", "ro-mo", "ru", "ru-mo", "sr" //80
			, "sk", "sl", "es", "es-ar", "es-bo", "es-cl", "es-co", "es-cr", "es-do", "es-ec" //90
			, "es-sv", "es-gt", "es-hn", "es-mx", "es-ni", "es-pa", "es-py", "es-pr", "es-uy", "es-ve" //100
			, "sw", "sv", "sv-fi", "th", "tr", "uk", "ur", "vi", "ta", "kn" //110
			, "te", "gu", "mr", "pa" //114
	};

    /**
     * Returns the given language code unchanged.
     *
     * @param language language code (e.g. "en" or "ko")
     * @param country country code (e.g. "us" or "kr")
     * @return the language code as given
     */
    @Override
    public String getLanguage(String language, String country) {
		return language;
    }
}
