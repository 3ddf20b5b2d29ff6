/*
 * Chooses the legal texts for a device setup flow and provides small view helpers for those
 * screens. Most country checks go through getCountryISO2, which takes the country from telephony
 * or the default locale; the GDPR, Latin and per-country checks and the text builders all build on
 * it. getPrivacyText picks an asset path with getPrivacyDataFilePath, checks that the asset exists
 * with checkAssetExist, and reads it with getPrivacyTextFromPath. The span helpers remove format
 * placeholders and mark the text between them as bold, underlined click targets. The remaining
 * helpers size legal views, show or hide a progress state on the continue button, and show an exit
 * dialog whose positive button also finishes the hosting activity.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.util

import android.content.Context
import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.telephony.TelephonyManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SeslProgressBar
import androidx.core.content.ContextCompat

import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.SetupWizardTncBaseFragment
import com.samsung.android.gearoplugin.util.Log
import com.samsung.android.hostmanager.HMApplication
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils

import java.io.IOException
import java.io.InputStream
import java.util.Locale

object SetupWizardUtils {
    /**
     * Log tag: the "OOB:" prefix followed by this object's simple class name.
     */
    val TAG = "OOB:" + SetupWizardUtils::class.java.simpleName

    /**
     * Upper-case two-letter country codes that count as GDPR countries; isSupportGDPR uppercases
     * the detected code with Locale.ROOT before it looks up this set.
     */
    private val GDPR_EUR_SET = hashSetOf(
        "GR", "NL", "DK", "DE", "LV", "RO", "LU", "LT", "MT", "BE", "BG", "SE", "ES", "SK", "SI",
        "IE", "EE", "GB", "AT", "IT", "CZ", "HR", "CY", "PT", "PL", "FR", "FI", "HU", "IS", "LI",
        "NO", "CH"
    )

    /**
     * Upper-case two-letter country codes that isLatinCountry treats as Latin countries; Brazil is
     * not in this set, so Brazil is handled only on the GDPR path.
     */
    private val LATIN_SET = hashSetOf(
        "AI", "AG", "AR", "AW", "BS", "BB", "BZ", "BM", "BO", "VG", "KY", "CL", "CO", "CR", "CU",
        "DM", "DO", "EC", "SV", "GF", "GD", "GT", "GY", "HT", "HN", "JM", "MX", "MS", "AN", "NI",
        "PA", "PY", "PE", "PR", "KN", "LC", "VC", "SR", "TT", "TC", "UY", "VE"
    )

    /**
     * Brazil is kept apart from GDPR_EUR_SET so that getPrivacyDataFilePath can give it its own
     * notice inside the GDPR branch.
     */
    private val GDPR_BRAZIL = "BR"

    /**
     * Whether the current country uses the GDPR privacy notice
     * (countries in GDPR_EUR_SET, and Brazil)
     * */
    fun isSupportGDPR(context: Context?): Boolean {
        var result = false
        context?.let {
            val countryCode = getCountryISO2(it)
            Log.i(TAG, "isSupportGDPR() country : $countryCode")
            // A null context or an empty code leaves the result false; otherwise the code is
            // uppercased so that a lower-case "de" still matches "DE".
            if (!countryCode.isNullOrEmpty()) {
                result = (GDPR_EUR_SET.contains(countryCode.uppercase(Locale.ROOT))) or
                    (GDPR_BRAZIL == (countryCode.uppercase(Locale.ROOT)))
            }
        }
        return result
    }

    /**
     * Whether the current country belongs to LATIN_SET
     * */
    fun isLatinCountry(context: Context?): Boolean {
        var result = false
        context?.let {
            val countryCode = getCountryISO2(it)
            Log.i(TAG, "isSupportGDPR() country : $countryCode")
            if (!countryCode.isNullOrEmpty()) {
                // Same lookup as isSupportGDPR but against LATIN_SET only; getPrivacyDataFilePath
                // tests the GDPR result first, so a code in both checks would get the GDPR notice.
                result = LATIN_SET.contains(countryCode.uppercase(Locale.ROOT))
            }
        }
        return result
    }

    /**
     * Whether the current country is Turkey
     * */
    fun isTurkey(context: Context?): Boolean {
        var result = false
        context?.let {
            val countryCode = getCountryISO2(it)
            Log.i(TAG, "isTurkey() country : $countryCode")
            if (!countryCode.isNullOrEmpty()) {
                // The comparison ignores case, so "tr" and "TR" both match; a null context or an
                // empty code gives false.
                result = "TR".equals(countryCode, true)
            }
        }
        return result
    }

    /**
     * Whether the current country is Korea
     * */
    fun isKorea(context: Context?): Boolean {
        var result = false
        context?.let {
            val countryCode = getCountryISO2(it)
            Log.i(TAG, "isKorea() country : $countryCode")
            if (!countryCode.isNullOrEmpty()) {
                result = "KR".equals(countryCode, true)
            }
        }
        return result
    }

    /**
     * Same pattern as isTurkey, matching "CN" without regard to case; false when the context is
     * null or no country code is found.
     */
    fun isChina(context: Context?): Boolean {
        var result = false
        context?.let {
            val countryCode = getCountryISO2(it)
            Log.i(TAG, "isChina() country : $countryCode")
            if (!countryCode.isNullOrEmpty()) {
                result = "CN".equals(countryCode, true)
            }
        }
        return result
    }

    /**
     * Same pattern as isTurkey, matching "US" without regard to case; false when the context is
     * null or no country code is found.
     */
    fun isUS(context: Context?): Boolean {
        var result = false
        context?.let {
            val countryCode = getCountryISO2(it)
            Log.i(TAG, "isUS() country : $countryCode")
            if (!countryCode.isNullOrEmpty()) {
                result = "US".equals(countryCode, true)
            }
        }
        return result
    }

    /**
     * Resolves the country in three steps: the network country, then the SIM country when the SIM
     * is ready, then the default locale's country when the result is still empty. Case is left as
     * returned, so callers compare without regard to case. A null context gives an empty string.
     */
    fun getCountryISO2(context: Context?): String {
        var countryCode = ""
        if (context != null) {
            val tm: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            countryCode = tm.networkCountryIso
            // When the SIM is ready, its country replaces the network country even if the SIM
            // value is empty; the empty check below then falls back to the locale.
            if (tm.simState == TelephonyManager.SIM_STATE_READY) {
                countryCode = tm.simCountryIso
            }

            // Covers devices with no network or SIM country, e.g. a tablet with no SIM uses the
            // region of the default locale.
            if (countryCode.isNullOrEmpty()) {
                countryCode = Locale.getDefault().country
            }
        }
        return countryCode
    }

    /**
     * Joins the EULA sections in a fixed order into one string; the string resources supply their
     * own spacing, and only a few sections get a "\n\n" appended here. The country is read once,
     * while isSupportGDPR near the end reads it again. A null context gives an empty string.
     */
    fun getEulaDetailText(context: Context?): String {
        val stringBuilder = StringBuilder()

        context?.let {
            val countryCode = getCountryISO2(it)
            Log.i(TAG, "getEulaDetailText() countryCode : $countryCode")

            // For the US only, the arbitration agreement comes before everything else, followed by
            // a blank line.
            if ("US".equals(countryCode, true)) {
                context.getString(R.string.eula_arbitration_agreement).let { arbitrationAgreement ->
                    stringBuilder.append(arbitrationAgreement + "\n\n")
                }
            }

            context.getString(R.string.setupwizard_tnc_eula_detail_intro_01).let { text ->
                stringBuilder.append(text)
            }
            context.getString(R.string.setupwizard_tnc_eula_detail_intro_02).let { text ->
                stringBuilder.append(text + "\n\n")
            }

            context.getString(R.string.setupwizard_tnc_eula_detail_01_01).let { text ->
                stringBuilder.append(text)
            }
            context.getString(R.string.setupwizard_tnc_eula_detail_01_02).let { text ->
                stringBuilder.append(text)
            }
            context.getString(R.string.setupwizard_tnc_eula_detail_01_03).let { text ->
                stringBuilder.append(text)
            }
            context.getString(R.string.setupwizard_tnc_eula_detail_01_04).let { text ->
                stringBuilder.append(text)
            }
            context.getString(R.string.setupwizard_tnc_eula_detail_01_05).let { text ->
                stringBuilder.append(text)
            }

            context.getString(R.string.setupwizard_tnc_eula_detail_02).let { text ->
                stringBuilder.append(text)
            }
            context.getString(R.string.setupwizard_tnc_eula_detail_03).let { text ->
                stringBuilder.append(text)
            }
            context.getString(R.string.setupwizard_tnc_eula_detail_04).let { text ->
                stringBuilder.append(text)
            }

            context.getString(R.string.setupwizard_tnc_eula_detail_05_01).let { text ->
                stringBuilder.append(text)
            }
            context.getString(R.string.setupwizard_tnc_eula_detail_05_02).let { text ->
                stringBuilder.append(text)
            }
            context.getString(R.string.setupwizard_tnc_eula_detail_05_03).let { text ->
                stringBuilder.append(text)
            }

            context.getString(R.string.setupwizard_tnc_eula_detail_06_01).let { text ->
                stringBuilder.append(text)
            }
            context.getString(R.string.setupwizard_tnc_eula_detail_06_02).let { text ->
                stringBuilder.append(text)
            }
            context.getString(R.string.setupwizard_tnc_eula_detail_06_03).let { text ->
                stringBuilder.append(text)
            }

            context.getString(R.string.setupwizard_tnc_eula_detail_07).let { text ->
                stringBuilder.append(text)
            }
            context.getString(R.string.setupwizard_tnc_eula_detail_08).let { text ->
                stringBuilder.append(text)
            }
            context.getString(R.string.setupwizard_tnc_eula_detail_09).let { text ->
                stringBuilder.append(text)
            }
            context.getString(R.string.setupwizard_tnc_eula_detail_10).let { text ->
                stringBuilder.append(text)
            }
            context.getString(R.string.setupwizard_tnc_eula_detail_11).let { text ->
                stringBuilder.append(text)
            }

            // Section 12 has a Japan-specific variant; every other country gets the general text.
            // Either way a blank line follows.
            if ("JP".equals(countryCode, true)) {
                context.getString(R.string.setupwizard_tnc_eula_detail_12_jpn).let { text ->
                    stringBuilder.append(text + "\n\n")
                }
            } else {
                context.getString(R.string.setupwizard_tnc_eula_detail_12).let { text ->
                    stringBuilder.append(text + "\n\n")
                }
            }

            context.getString(R.string.setupwizard_tnc_eula_detail_13_01).let { text ->
                stringBuilder.append(text)
            }
            context.getString(R.string.setupwizard_tnc_eula_detail_13_02).let { text ->
                stringBuilder.append(text)
            }

            context.getString(R.string.setupwizard_tnc_eula_detail_14).let { text ->
                stringBuilder.append(text)
            }
            context.getString(R.string.setupwizard_tnc_eula_detail_15).let { text ->
                stringBuilder.append(text)
            }
            context.getString(R.string.setupwizard_tnc_eula_detail_16).let { text ->
                stringBuilder.append(text)
            }

            // Section 17 has three cases: a US text, a text for countries that are neither US nor
            // GDPR, and nothing at all for GDPR countries (including Brazil).
            if ("US".equals(countryCode, true)) {
                context.getString(R.string.setupwizard_tnc_eula_detail_17_us).let { text ->
                    stringBuilder.append(text)
                }
            } else if (!isSupportGDPR(context)) {
                context.getString(R.string.setupwizard_tnc_eula_detail_17_except_us_gdpr).let { text ->
                    stringBuilder.append(text)
                }
            }
        }

        return stringBuilder.toString()
    }

    /**
     * Returns the privacy notice for the current country and language. isOOBE only matters for
     * Korea, where it picks between the consent file and the policy file. The result is empty when
     * the context is null or the asset cannot be read.
     */
    fun getPrivacyText(context: Context?, isOOBE: Boolean): String {
        var privacyPath = getPrivacyDataFilePath(context, isOOBE)

        // When the asset for the exact language is missing, this falls back to the English-US file
        // of the EU set for GDPR countries, or of the global set otherwise. For example, a GDPR
        // country whose language has no file gets the EU English-US file.
        if (!checkAssetExist(context, privacyPath)) {
            privacyPath = if (isSupportGDPR(context)) {
                "privacy_notice/[EU] Galaxy Wearable Privacy_Notice_P02.03.03_English_US.txt"
            } else {
                "privacy_notice/[Global] Galaxy Wearable Privacy Notice_20210219_English_US.txt"
            }
        }

        return getPrivacyTextFromPath(context, privacyPath)
    }

    /**
     * Reads a whole asset as UTF-8. Any exception is printed and the method returns an empty
     * string; the stream is closed in every case, and a failed close is also only printed.
     */
    fun getPrivacyTextFromPath(context: Context?, path: String): String {
        var text = ""
        val assetManager = context?.assets
        var inputStream: InputStream? = null

        try {
            inputStream = assetManager?.open(path)
            // The buffer is sized from available() and filled by one read call; a null stream
            // gives a zero-length buffer and an empty string.
            val buffer = ByteArray(inputStream?.available() ?: 0)
            inputStream?.read(buffer)

            text = String(buffer, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return text
    }

    /**
     * Takes the version from the non-OOBE privacy notice and returns "" when it finds none or when
     * any step throws.
     */
    fun getPrivacyNoticeVersion(context: Context): String {
        try {
            var privacyNoticeVersion = ""

            var notice = getPrivacyText(context, false)
            val lines: List<String> = notice.lines()
            // Scans from the last line up, so the last line containing "Version:" wins when there
            // are several.
            for (i in lines.size - 1 downTo 0) {
                if (lines[i].contains("Version:")) {
                    privacyNoticeVersion = lines[i]
                    break
                }
            }

            if (privacyNoticeVersion!= ""){
                // Keeps the part between the first and second colon, without trimming. For example
                // "Version: 2.1" gives " 2.1", with a leading space.
                privacyNoticeVersion = privacyNoticeVersion.split(":").get(1)
                Log.i(TAG, "getPrivacyVersion version ${privacyNoticeVersion}")
                return privacyNoticeVersion
            }else{
                Log.i(TAG, "getPrivacyVersion version not found in the file")
                return ""
            }
        }catch (ex: Exception){
            ex.printStackTrace()
            Log.i(TAG, "getPrivacyVersion error ${ex.localizedMessage}")
            return ""
        }
    }

    /**
     * Maps country and language to a file name under privacy_notice/. The branches are tried in
     * order: GDPR (Brazil first), Latin, Korea, Turkey, US, Japan, then a global default. A null
     * context leaves the name empty and returns only the folder prefix, which getPrivacyText then
     * replaces with a fallback.
     */
    private fun getPrivacyDataFilePath(context: Context?, isOOBE: Boolean): String {
        var path = ""

        context?.let {
            val isGDPR = isSupportGDPR(context)
            val isLatinCountry = isLatinCountry(context)
            var countryCode = getCountryISO2(it).uppercase(Locale.getDefault())
            // The language name is in English (e.g. "Portuguese", "Spanish"), so the comparisons
            // below and the file names built from it do not depend on the UI language.
            val languageName = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH)

            Log.i(
                TAG, "getPrivacyDataFilePath() isGDPR : $isGDPR, isLatinCountry : $isLatinCountry " +
                    "countryCode : $countryCode, languageName : $languageName"
            )

            if (isGDPR) {
                if (GDPR_BRAZIL.equals(countryCode, true)) {
                    if ("Portuguese".equals(languageName, true)) {
                        // [Brazil] P06.03.02
                        path = "[Brazil] Galaxy Wearable Privacy Notice_P060302_Brazil_Portuguese.txt"
                    } else {
                        // [Brazil] P06.03.02
                        path = "[Brazil] Galaxy Wearable Privacy Notice_P060302_English_US.txt"
                    }
                } else {
                    // [EU] P02.03.03
                    path = "[EU] Galaxy Wearable Privacy_Notice_P02.03.03_$languageName.txt"
                    // A general English EU name would be ambiguous, so English is split into a UK
                    // file for GB and a US file for every other GDPR country.
                    if ("English".equals(languageName, true)) {
                        if ("GB".equals(countryCode, true)) {
                            path = "[EU] Galaxy Wearable Privacy_Notice_P02.03.03_English_UK.txt"
                        } else {
                            path = "[EU] Galaxy Wearable Privacy_Notice_P02.03.03_English_US.txt"
                        }
                    }
                }
            } else if (isLatinCountry) {
                if ("Spanish".equals(languageName, true)) {
                    // [LATIN] 09.03.01
                    path = "[Latin] Galaxy Wearable Privacy Notice_P090301_LATIN_Spanish.txt"
                } else {
                    // [LATIN] 09.03.01
                    path = "[Latin] Galaxy Wearable Privacy Notice_P090301_English_US.txt"
                }
            } else if ("KR".equals(countryCode, true)) {
                // Korea is the only branch where isOOBE changes the file: consent during OOBE,
                // policy otherwise.
                if (isOOBE) {
                    // [KOREA] 04.03.02
                    path = "[KOREA] Galaxy Wearable Consent 04.03.02.txt"
                } else {
                    // [KOREA] 04.03.02
                    path = "[KOREA] Galaxy Wearable Privacy Policy 04.03.02.txt"
                }
            } else if ("TR".equals(countryCode, true)) {
                // [Turkey] P07.03.00
                path = "[Turkey] Galaxy Wearable Privacy Notice_P07.03.00_Turkish.txt"
            } else if ("US".equals(countryCode, true)) {
                if ("Spanish".equals(languageName, true)) {
                    // [US] latinAmerica P03.03.02
                    path = "[US] Galaxy Wearable Privacy Notice_P03.03.02_Spanish_Latin.txt"
                } else {
                    // [US] P03.03.02
                    path = "[US] Galaxy Wearable Privacy Notice_P03.03.02_English_US.txt"
                }
            } else if ("JP".equals(countryCode, true)) {
                if ("English".equals(languageName, true)) {
                    path = "[Japan] Galaxy Wearable Privacy Notice_20210930_English_US.txt"
                } else if ("Korean".equals(languageName, true)) {
                    path = "[Japan] Galaxy Wearable Privacy Notice_20210930_Korean.txt"
                } else {
                    path = "[Japan] Galaxy Wearable Privacy Notice_20210930_Japanese.txt"
                }
            } else {
                // The default name uses the language name as it is. For example a "German" locale
                // outside every earlier branch gives the global German file, and getPrivacyText
                // falls back to English-US if that asset is missing.
                path = "[Global] Galaxy Wearable Privacy Notice_20210219_$languageName.txt"

                // Bengali gets the Bangladesh file only when the country is also BD; Chinese,
                // English and French are split by country below, and any other language keeps the
                // default set above.
                if ("Bengali".equals(languageName, true) and "BD".equals(countryCode, true)) {
                    path = "[Global] Galaxy Wearable Privacy Notice_20210219_Bengali_Bangladesh.txt"
                } else if ("Chinese".equals(languageName, true)) {
                    if ("HK".equals(countryCode, true)) {
                        path = "[Global] Galaxy Wearable Privacy Notice_20210219_Chinese Traditional_HongKong.txt"
                    } else if ("TW".equals(countryCode, true)) {
                        path = "[Global] Galaxy Wearable Privacy Notice_20210219_Chinese Traditional_Taiwan.txt"
                    } else {
                        path = "[Global] Galaxy Wearable Privacy Notice_20210219_Chinese Simplified.txt"
                    }
                } else if ("English".equals(languageName, true)) {
                    if ("CA".equals(countryCode, true)) {
                        path = "[Global] Galaxy Wearable Privacy Notice_20210219_English_Canada.txt"
                    } else if ("GB".equals(countryCode, true)) {
                        path = "[Global] Galaxy Wearable Privacy Notice_20210219_English_UK.txt"
                    } else {
                        path = "[Global] Galaxy Wearable Privacy Notice_20210219_English_US.txt"
                    }
                } else if ("French".equals(languageName, true)) {
                    if ("CA".equals(countryCode, true)) {
                        path = "[Global] Galaxy Wearable Privacy Notice_20210219_French_Canada.txt"
                    } else {
                        path = "[Global] Galaxy Wearable Privacy Notice_20210219_French.txt"
                    }
                }
            }
        }

        Log.i(TAG, "getPrivacyDataFilePath() return path : $path")
        // The folder prefix is always added, so an empty name yields just "privacy_notice/".
        return "privacy_notice/$path"
    }

    /**
     * Unlike the other notice lookups, this uses only the default locale's country and language,
     * not telephony. Simplified Chinese is the default. Chinese in HK or TW switches to
     * Traditional, English to the UK file and Korean to the Korean file, and any other language
     * keeps the default. The result is read with getPrivacyTextFromPath, so it is never null, only
     * empty on failure.
     */
    fun getPrivacyNoticeForChina(context: Context?): String? {
        val countryCode = Locale.getDefault().country.uppercase(Locale.getDefault())
        val languageName = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH)
        var path = "[China] Galaxy Wearable Privacy Consent_P05.05.01Chinese Simplified.txt"

        if ("Chinese".equals(languageName, true)) {
            if ("HK".equals(countryCode, true)) {
                path = "[China] Galaxy Wearable Privacy Consent_P05.05.01Chinese Traditional_HongKong.txt"
            } else if ("TW".equals(countryCode, true)) {
                path = "[China] Galaxy Wearable Privacy Consent_P05.05.01Chinese Traditional_Taiwan.txt"
            }
        } else if ("English".equals(languageName, true)) {
            path = "[China] Galaxy Wearable Privacy Consent_P05.05.01English_UK.txt"
        } else if ("Korean".equals(languageName, true)) {
            path = "[China] Galaxy Wearable Privacy Consent_P05.05.01Korean.txt"
        }

        Log.i(TAG, "getPrivacyNoticeForChina() return path : $path")
        return getPrivacyTextFromPath(context, "privacy_notice/$path")
    }

    /**
     * Same selection as getPrivacyNoticeForChina, applied to the privacy policy files of the same
     * set; the file names use a different separator pattern.
     */
    fun getPrivacyPolicyForChina(context: Context?): String? {
        val countryCode = Locale.getDefault().country.uppercase(Locale.getDefault())
        val languageName = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH)
        var path = "[China]_Galaxy_Wearable_Privacy_Policy_P05.05.01_Chinese Simplified.txt"

        if ("Chinese".equals(languageName, true)) {
            if ("HK".equals(countryCode, true)) {
                path = "[China]_Galaxy_Wearable_Privacy_Policy_P05.05.01_Chinese Traditional_HongKong.txt"
            } else if ("TW".equals(countryCode, true)) {
                path = "[China]_Galaxy_Wearable_Privacy_Policy_P05.05.01_Chinese Traditional_Taiwan.txt"
            }
        } else if ("English".equals(languageName, true)) {
            path = "[China]_Galaxy_Wearable_Privacy_Policy_P05.05.01_English_UK.txt"
        } else if ("Korean".equals(languageName, true)) {
            path = "[China]_Galaxy_Wearable_Privacy_Policy_P05.05.01_Korean.txt"
        }

        Log.i(TAG, "getPrivacyPolicyForChina() return path : $path")
        return getPrivacyTextFromPath(context, "privacy_notice/$path")
    }

    /**
     * Tests whether an asset exists by opening it and closing it at once. A null context or an
     * IOException from open gives false; a failed close still counts as found.
     */
    private fun checkAssetExist(context: Context?, privacyDataFilePath: String): Boolean {
        var result = false
        val assetManager = context?.assets
        var inputStream: InputStream? = null
        try {
            inputStream = assetManager?.open(privacyDataFilePath)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (inputStream != null) {
            result = true
            try {
                inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        Log.i(TAG, "checkAssetExist() result :  $result ** path : $privacyDataFilePath")
        return result
    }

    /**
     * Colors the first parenthesized part of the text, including both parentheses, and returns the
     * whole text. For example, in "Marketing (optional)" the range is start 10 to end 20.
     */
    fun makeOptionalTextColorSpan(inWholeText: String?, textColor: Int?):
        SpannableStringBuilder {
            val wholeText = inWholeText ?: ""
            // A missing "(" gives -1, and a missing ")" gives end 0, which lies before start;
            // setSpan then throws, and the catch below returns the text without color.
            val start = inWholeText?.indexOf("(") ?: 0
            val end = inWholeText?.indexOf(")")?.plus(1) ?: 0

            val spanTextBuilder = SpannableStringBuilder(wholeText)

            // A null color skips the span completely, so the plain text comes back unchanged.
            textColor?.let {
                try {
                    spanTextBuilder.setSpan(
                        ForegroundColorSpan(it), // the span to add
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
            }

            return spanTextBuilder
    }

    /**
     * Turns three placeholder pairs in wholeText into three clickable ranges, each calling its own
     * callback. Requires "%1$s" to "%6$s" to appear once each, in that order. Each placeholder is
     * 4 characters and is removed by formatting with empty strings, so the n-th placeholder's
     * index moves back by 4·(n−1).
     */
    fun makeTripleClickableSpanText(
        resources: Resources?,
        inTextView: TextView?,
        wholeText: String,
        doSomething1: (() -> Unit),
        doSomething2: (() -> Unit),
        doSomething3: (() -> Unit)
    ) {
        // For example, in "Read %1$sTerms%2$s and %3$sPolicy%4$s" the start is 5 and end1 is
        // 14−4=10, so the span covers "Terms" in the formatted text.
        val start1 = wholeText.indexOf("%1\$s")
        val end1 = wholeText.indexOf("%2\$s") - 4
        val start2 = wholeText.indexOf("%3\$s") - 4 - 4
        val end2 = wholeText.indexOf("%4\$s") - 4 - 4 - 4
        val start3 = wholeText.indexOf("%5\$s") - 16
        val end3 = wholeText.indexOf("%6\$s") - 20

        Log.i(TAG, "makeTripleClickableSpanText() wholeText : $wholeText")
        // The format removes all six placeholders; the offsets above were computed on the raw text
        // before this step, which is why they are shifted.
        val formattedText = String.format(wholeText, "", "", "", "", "", "")
        val spanTextBuilder = SpannableStringBuilder(formattedText)

        initSpannableStringBuilder(resources, spanTextBuilder, start1, end1, doSomething1)
        initSpannableStringBuilder(resources, spanTextBuilder, start2, end2, doSomething2)
        initSpannableStringBuilder(resources, spanTextBuilder, start3, end3, doSomething3)

        inTextView?.let {
            it.setText(spanTextBuilder)
            it.isClickable = true
            it.movementMethod = LinkMovementMethod.getInstance()
            it.highlightColor = Color.TRANSPARENT
        }
    }

    /**
     * Two-link version of makeTripleClickableSpanText with the same offset rule; it requires
     * "%1$s" to "%4$s" in order.
     */
    fun makeDoubleClickableSpanText(
        resources: Resources?,
        inTextView: TextView?,
        wholeText: String,
        doSomething1: (() -> Unit),
        doSomething2: (() -> Unit)
    ) {
        val start1 = wholeText.indexOf("%1\$s")
        val end1 = wholeText.indexOf("%2\$s") - 4
        val start2 = wholeText.indexOf("%3\$s") - 4 - 4
        val end2 = wholeText.indexOf("%4\$s") - 4 - 4 - 4

        Log.i(TAG, "makeDoubleClickableSpanText() wholeText : $wholeText")
        val formattedText = String.format(wholeText, "", "", "", "")
        val spanTextBuilder = SpannableStringBuilder(formattedText)

        initSpannableStringBuilder(resources, spanTextBuilder, start1, end1, doSomething1)
        initSpannableStringBuilder(resources, spanTextBuilder, start2, end2, doSomething2)

        inTextView?.let {
            it.setText(spanTextBuilder)
            it.isClickable = true
            it.movementMethod = LinkMovementMethod.getInstance()
            it.highlightColor = Color.TRANSPARENT
        }
    }

    /**
     * Makes one clickable range between the placeholders numbered startOrder and endOrder. The
     * start placeholder must come before the end placeholder, and both are removed with replace
     * instead of format.
     */
    fun makeSingleClickableSpanText(
        resources: Resources?,
        inTextView: TextView?,
        wholeText: String,
        startOrder: Int,
        endOrder: Int,
        doSomething: (() -> Unit)
    ) {
        val start1 = wholeText.indexOf("%${startOrder}\$s")
        // Subtracting the end marker's length assumes the start marker is just as long. For
        // example, "Tap %1$shere%2$s" gives start 4 and end 12−4=8, which covers "here" in "Tap
        // here".
        val end1 = wholeText.indexOf("%${endOrder}\$s") - "%${endOrder}\$s".length

        // Replace removes every occurrence of each marker, so a marker repeated in the text would
        // move the computed offsets.
        val strippedText = wholeText.replace("%${startOrder}\$s", "").replace("%${endOrder}\$s", "")
        val spanTextBuilder = SpannableStringBuilder(strippedText)

        initSpannableStringBuilder(resources, spanTextBuilder, start1, end1, doSomething)

        inTextView?.let {
            it.setText(spanTextBuilder)
            it.isClickable = true
            it.movementMethod = LinkMovementMethod.getInstance()
            it.highlightColor = Color.TRANSPARENT
        }
    }

    /**
     * Adds a click span and a bold span over the same [start, end) range; setSpan throws if the
     * range is negative or reversed, and this method does not catch that.
     */
    private fun initSpannableStringBuilder(
        resources: Resources?,
        spanTextBuilder: SpannableStringBuilder,
        start: Int,
        end: Int,
        doSomething: (() -> Unit)
    ) {
        // The click calls the callback. Drawing underlines the text and uses the description text
        // color when resources are given, or keeps the paint's current color when they are null.
        val btnClickSpan: ClickableSpan = (object : ClickableSpan() {
            override fun onClick(textView: View) {
                doSomething()
            }

            override fun updateDrawState(ds: TextPaint) {
                resources?.let {
                    ds.color = it.getColor(R.color.oobe_desc_text_color)
                }
                ds.isUnderlineText = true
            }
        })

        spanTextBuilder.setSpan(
            btnClickSpan,
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spanTextBuilder.setSpan(
            StyleSpan(Typeface.BOLD),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    // based on the sw width
    fun getProperLegalWidth(context: Context?): Int {
        // Picks a fixed dp width from the current screen width in dp: 711 or more gives 640dp,
        // 589–710 gives 450dp, and less gives 300dp. A null context gives swdp 0 and then 0 px,
        // because convertDpToPx returns 0.
        val swdp = context?.resources?.configuration?.screenWidthDp ?: 0

        var width = when {
            swdp >= 711 -> {
                convertDpToPx(context, 640F)
            }
            swdp >= 589 -> {
                convertDpToPx(context, 450F)
            }
            else -> {
                convertDpToPx(context, 300F)
            }
        }

        Log.i(TAG, "getProperLegalWidth() sw-width = $swdp result : $width")

        return width
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero. For example, 300dp
     * at density 2.75 gives 825. A null context, or missing resources, gives 0.
     */
    fun convertDpToPx(context: Context?, inDpValue: Float): Int {
        context?.resources?.displayMetrics?.let {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, inDpValue,
                it
            ).toInt()
        }

        return 0
    }

    /**
     * True when the child plus the scroll view's vertical padding is taller than the scroll view.
     * Heights are 0 before layout, so call this after the views have been measured.
     */
    fun isScrollable(scrollView: View, childView: View): Boolean {
        return scrollView.height < childView.height + scrollView.paddingTop + scrollView.paddingBottom
    }

    /**
     * Checks Korea first, then GDPR, then uses the general address. Telephony decides which case
     * applies, but the {lang} and {region} placeholders are filled from the default locale's
     * language and its lower-cased country.
     */
    fun getCMCPrivacyPolicyUrl(context: Context?): String {
        var privacyPolicyUrl: String
        if (isKorea(context)) {
            privacyPolicyUrl = "https://privacy-kr.example/kc/pn"
        } else if (isSupportGDPR(context)) {
            privacyPolicyUrl =
                "https://privacy-eu.example/{lang}/pn".replace("{lang}", Locale.getDefault().language)
        } else {
            privacyPolicyUrl =
                "https://legal.example/contents/legal/{region}/{lang}/globalpp.html"
                    .replace("{lang}", Locale.getDefault().language)
            privacyPolicyUrl = privacyPolicyUrl.replace("{region}", Locale.getDefault().country.lowercase(Locale.getDefault()))
        }

        return privacyPolicyUrl
    }

    /**
     * While progressing, the button label takes a different color resource, the button is disabled
     * and the progress bar is shown; otherwise the label color is restored, the button is enabled
     * and the bar is gone. A null context skips only the color change.
     */
    fun changeContinueButtonProgressState(
        context: Context?,
        continueTextView: Button?,
        continueProgress: SeslProgressBar?,
        isProgress: Boolean
    ) {
        Log.i(TAG, "changeContinueButtonProgressState() isProgressing : $isProgress")
        context?.let { it ->
            val textColor = if (isProgress) {
                    ContextCompat.getColor(it, R.color.setupwizard_bottom_blue_button_color)
                } else {
                    ContextCompat.getColor(it, R.color.setupwizard_bottom_blue_button_text_color)
                }
            continueTextView?.setTextColor(textColor)
        }

        val progressBarVisibility = if (isProgress) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The button stays disabled for as long as the progress is shown, so it cannot be pressed
        // again until this is called with false.
        continueTextView?.isEnabled = !isProgress
        continueProgress?.visibility = progressBarVisibility
    }

    /**
     * Shows a confirmation dialog for stopping the setup, naming the device in the message.
     * Nothing happens when the fragment is null or not attached to an activity.
     */
    fun showExitPopup(fragment: SetupWizardTncBaseFragment?, btAddress: String?) {
        fragment?.run {
            activity?.let { activity ->
                val btProductName = "Watch"
                val btDeviceName = if (btAddress != null) {
                    SharedCommonUtils.getOriginalBTName(btAddress)
                } else {
                    btProductName
                }

                // A null or empty name, or the generic "Bluetooth" name, is replaced by the fixed
                // product name, so the message never shows an empty or generic device name.
                val twickedDeviceName = if (btDeviceName.isNullOrEmpty() || btDeviceName == "Bluetooth") {
                    btProductName
                } else {
                    btDeviceName
                }

                val msg = activity.getString(R.string.stop_watch_setup)
                val message = String.format(msg, twickedDeviceName)

                val builder = AlertDialog.Builder(activity, R.style.myDialogTheme)
                builder.setMessage(message)
                // The positive listener keeps the address and the fragment so that it can reset
                // the device and finish the activity after the dialog is confirmed.
                builder.setPositiveButton(
                    R.string.bnr_ok,
                    SetupWizardUtils.ExitPopupPositiveListener(btAddress, this)
                )
                builder.setNegativeButton(R.string.cancel, SetupWizardUtils.ExitPopupNegativeListener)
                builder.create().show()
            }
        }
    }

    /**
     * Returns true unless the model is a China model and the stored per-device preference parses
     * to false. String.toBoolean gives true only for "true" in any case, so any other stored value
     * reads as false, while a missing preference keeps true.
     */
    fun checkSecondaryFunctionBnR(context: Context?, btAddress: String?): Boolean {
        var bnrChina = true

        if (SharedCommonUtils.isChinaModel(context)) {
            val key = "SECONDARY_FUNCTION_BNR_$btAddress"
            HostManagerInterface.getInstance().getPreference(btAddress, key)?.let {
                try {
                    bnrChina = it.toBoolean()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        return bnrChina
    }

    /**
     * Reads a boolean flag from the manifest metadata of the package named by
     * HMApplication.getTuhmPackageName(). A missing package, missing metadata or missing key all
     * give false, and exceptions are logged instead of thrown.
     */
    fun isWearableManagerSupportAppBackgroundUpdate(context: Context?): Boolean {
        var isSupport = false
        try {
            val packageManager = context?.packageManager
            val appInfo: ApplicationInfo? = packageManager?.getApplicationInfo(
                HMApplication.getTuhmPackageName() ?: "", PackageManager.GET_META_DATA)
            val bundle = appInfo?.metaData

            if (bundle != null) {
                isSupport = bundle.getBoolean("com.samsung.android.app.watchmanager.BACKGROUND_AUTO_UPDATE")
            }
        } catch (e: Exception) {
            Log.i(TAG, "isWearableManagerSupportAppBackgroundUpdate() : Error : ${e.message}")
        }
        return isSupport
    }

    /**
     * Confirm action of the exit dialog. It holds the fragment so that it can finish the
     * fragment's activity after the click.
     */
    private class ExitPopupPositiveListener(
        val btAddress: String?,
        val fragment: SetupWizardTncBaseFragment?
    ) : DialogInterface.OnClickListener {
        /**
         * With an address, the device's OOBE mode is set to false before the host disconnects it
         * completely. The dialog is always dismissed, and the activity is finished whether or not
         * an address was given.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) {
            btAddress?.let {
                HostManagerInterface.getInstance().setDeviceOOBEFalseMode(it)

                // turn off bt
                HostManagerInterface.getInstance().disconnectHostCompletely(btAddress)
            }

            dialog?.dismiss()
            fragment?.activity?.finish()
        }
    }

    /**
     * Stateless cancel action, shared as a single object; it only dismisses the dialog and leaves
     * the setup running.
     */
    private object ExitPopupNegativeListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) { // cancel
            dialog?.dismiss()
        }
    }
}
