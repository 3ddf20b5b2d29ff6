/*
 * Builds EAP-AKA reply frames from a hex challenge and a SIM authentication result. fetchAtParams
 * pulls RAND and AUTN out of the challenge, then generateChallengeResponse hands the SIM result to
 * buildFinalEapFrame, which parses it through buildAkaResponse into either RES, CK and IK, or
 * AUTS. A RES result gives a challenge reply signed with HMAC-SHA1 under a key made from identity,
 * IK and CK through SHA-1 and Fips186_2.fips186_2_prf2. An AUTS result gives a sync-failure frame.
 * Frames are built as hex strings, only the final one is Base64 encoded, and every member is
 * static with no shared state.
 */
package com.samsung.android.esimmanager.subscription.auth.eapaka;

import android.util.Base64;

import com.samsung.android.esimmanager.subscription.auth.eapaka.model.EapAkaResponse;
import com.samsung.android.esimmanager.subscription.auth.eapaka.util.ByteArrayWriter;
import com.samsung.android.esimmanager.subscription.auth.eapaka.util.Fips186_2;
import com.samsung.android.esimmanager.subscription.auth.eapaka.util.HmacSha1Signature;
import com.samsung.android.esimmanager.subscription.auth.eapaka.util.SHA1;
import com.samsung.android.esimmanager.subscription.auth.exception.SimAuthResponseException;
import com.samsung.android.esimmanager.subscription.util.StrUtils;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;

public class EapAkaHelper {

    /**
     * Hex prefix placed before RAND and before AUTN when the nonce string is built.
     */
    private static final String NONCE_SEPARATOR = "10";
    /**
     * Attribute type codes, matched against the first byte of each attribute in a challenge;
     * AT_RES also tags the first byte of a built AT_RES header.
     */
    private static final int AT_RAND = 1;
    private static final int AT_AUTN = 2;
    private static final int AT_RES = 3;
    private static final int AT_MAC = 11;

    // app type of an ISIM application
    private static final int APP_TYPE_ISIM = 5;

    /**
     * Hex header templates; index 3 is overwritten with the frame length, and for the two
     * challenge-reply headers index 1 is overwritten with the identifier.
     */
    private static final String EAP_FRAME_HEADER_IDENTITY_RESPONSE = "0200000001";
    private static final String EAP_FRAME_HEADER_CHALLENGE = "0201002817010000";
    private static final String EAP_FRAME_HEADER_SYNC_FAILURE = "0201002817040000";
    private static final String AT_AUTS_HEADER = "0404";

    private static final int EAP_FRAME_IDENTIFIER_INDEX = 1;
    private static final int EAP_FRAME_LEN_INDEX = 3;

    // Placeholder of the AT_MAC value (16 bytes), used while calculating the MAC
    private static final String AT_MAC_WITH_ZEROED_VALUE =
            "00000000000000000000000000000000";
    /**
     * Header of the MAC attribute; with the 16-byte value it makes up the 20 bytes counted by
     * AT_MAC_LENGTH.
     */
    private static final String AT_MAC_HEADER = "0B050000";
    private static final int AT_HEADER_LENGTH = 4;
    private static final int AT_RES_LENGTH_INDEX = 1;
    private static final int AT_RES_RESLENGTH_INDEX = 3;
    private static final int AT_CONTENT_LENGTH = 16;
    private static final int AT_MAC_LENGTH = 20;
    /**
     * Attribute lengths on the wire count 4-byte units, the attribute header included.
     */
    private static final int AT_LENGTH_MULTIPLY = 4;

    /**
     * Size of the EAP plus EAP-AKA header before the first attribute, and also the shortest
     * challenge accepted.
     */
    private static final int EAP_AUTN_HEADER_LENGTH = 8;


    /**
     * Returns separator, RAND, separator, AUTN as one hex string; with 16-byte values that is 2 +
     * 32 + 2 + 32 = 68 characters. A malformed challenge throws SimAuthResponseException from
     * fetchAtParams.
     */
    public static String getNonce(String challenge) {
        String[] params = fetchAtParams(challenge);
        String nonce;
        nonce = NONCE_SEPARATOR + params[0] + NONCE_SEPARATOR + params[1];
        return nonce;
    }

    /**
     * Fetch information of AT_RAND and AT_AUTN from EAP-AKA challenge
     * Challenge frame format: (in hex)
     * " EAP.code(1B) + EAP.identifier(1B) + EAP.len(2B) + EAP.type(1B)
     * + EAP-AKA.subtype(1B) + Params(variable length)"
     *
     * @param challenge EAP frame received from the EAP server
     * @return array of strings, which aligned: [AT_RAND, AT_AUTN]
     */
    private static String[] fetchAtParams(String challenge) {
        String atRand = null;
        String atAutN = null;
        byte[] challengeBytes = StrUtils.hexStringToBytes(challenge);
        // Rejects unparsable input and frames too short to hold the 8-byte header before any
        // buffer read.
        if (challengeBytes == null || challengeBytes.length < EAP_AUTN_HEADER_LENGTH) {
            SubsLog.e("fetchAtParams: malformed EAP-AKA challenge");
            throw new SimAuthResponseException("Malformed EAP-AKA challenge");
        }
        ByteBuffer baseFrame = ByteBuffer.wrap(challengeBytes);
        byte[] skipHeader = new byte[AT_CONTENT_LENGTH];
        byte[] atTmp = new byte[AT_CONTENT_LENGTH];
        /*
        Challenge frame format: (in hex)
        EAP.code(1B) + EAP.identifier(1B) + EAP.len(2B) + EAP.type(1B) + EAP-AKA.subtype(1B)
      --------------------------------------------------------------------------------------------
      Parameters
      AT_RAND.type(1B) + AT_RAND.len(1B) + reserved(2B) + AT_RAND.value(16B)
      AT_AUTN.type(1B) + AT_AUTN.len(1B) + reserved(2B) + AT_AUTN.value(16B)
      * */

        // skip first 8 bytes of EAP-AKA header
        baseFrame.get(skipHeader, 0, 8);
        SubsLog.s("fetchAtParams: header- " + challenge);
        SubsLog.s("fetchAtParams: header- " + StrUtils.bytesToHexString(skipHeader));
        // collecting params in frame
        while (atRand == null || atAutN == null) {
            ensureRemaining(baseFrame, 1);
            byte atType = baseFrame.get();
            SubsLog.d("fetchAtParams: type- " + atType);
            switch (atType) {
                case AT_RAND:
                    ensureRemaining(baseFrame, 3 + AT_CONTENT_LENGTH);
                    // skip length and reserved bytes
                    baseFrame.get(atTmp, 0, 3);
                    // get returns the same buffer, so the reassignment keeps its position; the hex
                    // string is taken right away because atTmp is reused for the next attribute.
                    baseFrame = baseFrame.get(atTmp, 0, AT_CONTENT_LENGTH);
                    atRand = StrUtils.bytesToHexString(atTmp);
                    break;

                case AT_AUTN:
                    ensureRemaining(baseFrame, 3 + AT_CONTENT_LENGTH);
                    // skip length and reserved bytes
                    baseFrame.get(atTmp, 0, 3);
                    baseFrame = baseFrame.get(atTmp, 0, AT_CONTENT_LENGTH);
                    atAutN = StrUtils.bytesToHexString(atTmp);
                    break;

                default:
                    // parse and skip the body; the length counts the type and length bytes too
                    ensureRemaining(baseFrame, 1);
                    // Example: a length byte of 5 means 20 bytes in all, so 20 - 2 = 18 bytes
                    // follow the length byte and are skipped; a length byte of 0 gives -2, which
                    // ensureRemaining rejects.
                    int atLen = (baseFrame.get() & 0xFF) * AT_LENGTH_MULTIPLY - 2;
                    ensureRemaining(baseFrame, atLen);
                    baseFrame.position(baseFrame.position() + atLen);
                    break;
            }
        }
        SubsLog.s("fetchAtParams: atRand- " + atRand);
        SubsLog.s("fetchAtParams: atAutN- " + atAutN);
        return new String[] {atRand, atAutN};
    }

    /**
     * Throws SimAuthResponseException when length is negative or more than the bytes left, so the
     * reads it guards in fetchAtParams fail with this exception instead of a buffer underflow.
     */
    private static void ensureRemaining(ByteBuffer buffer, int length) {
        if (length < 0 || buffer.remaining() < length) {
            SubsLog.e("fetchAtParams: malformed EAP-AKA challenge");
            throw new SimAuthResponseException("Malformed EAP-AKA challenge");
        }
    }

    /**
     * Generate EAP frame for identity response
     *
     * @param identity IMSI+realm
     * @return identityResponse frame
     */
    public static String generateEapIdentityResponse(String identity) {
        byte[] identityRespone = StrUtils.hexStringToBytes(EAP_FRAME_HEADER_IDENTITY_RESPONSE);
        // Byte 3 gets the 5 header bytes plus the identity's character count; a 40-character
        // identity gives 45.
        identityRespone[3] = (byte) (identityRespone.length + identity.length());
        // The patched header bytes are turned into text with UTF-8, and the identity is appended
        // as plain characters, not as hex.
        return new String(identityRespone, Charset.forName("UTF-8")) + identity;
    }

    /**
     * Calculate EAP challenge response for attached sim by sim auth daemon
     *
     * @param appType      app type of sim card
     * @param challenge    EAP frame received from the EAP server
     * @param isimResponse value returned from isim auth daemon
     * @param imsiRealm    IMSI + realm
     * @return Base64 EAP frame sent to the server
     */
    public static String generateChallengeResponse(int appType, String challenge,
            String isimResponse, String imsiRealm) {
        // A malformed challenge throws here, before the SIM result is looked at.
        String[] params = fetchAtParams(challenge);
        String nonce, rand, autn;
        nonce = NONCE_SEPARATOR + params[0] + NONCE_SEPARATOR + params[1];
        rand = params[0];
        autn = params[1];
        SubsLog.s("generateChallengeResponse: _org " + challenge);
        SubsLog.s("generateChallengeResponse: _all " + nonce);
        SubsLog.s("generateChallengeResponse: rand " + rand);
        SubsLog.s("generateChallengeResponse: autn " + autn);
        SubsLog.s("generateChallengeResponse: isimResponse " + isimResponse);

        // Byte 1 of the challenge is its EAP identifier, which the reply echoes.
        byte[] orch = StrUtils.hexStringToBytes(challenge);
        String finalFrame = buildFinalEapFrame(isimResponse, rand, autn, imsiRealm, orch[1]);
        // A missing SIM result or a failed frame build ends here: ISIM apps get an exception,
        // other app types get null.
        if (isimResponse == null || finalFrame == null) {
            if (appType == APP_TYPE_ISIM) {
                SubsLog.e("generateChallengeResponse: ISIM Auth failed");
                throw new SimAuthResponseException("ISIM Auth failed");
            } else {
                SubsLog.e("generateChallengeResponse: USIM Auth failed");
                return null;
            }
        }
        // The frame is built as hex, so it is turned back into bytes before Base64 encoding
        // without line breaks.
        return Base64.encodeToString(StrUtils.hexStringToBytes(finalFrame), Base64.NO_WRAP);
    }


    /**
     * Length is the 8 header bytes plus the AT_RES attribute plus the 20-byte MAC attribute; an
     * 8-byte RES gives a 12-byte AT_RES and 8 + 12 + 20 = 40. Only index 3 is written, so index 2
     * keeps the template's value.
     */
    private static String getResFrameHeader(byte[] atResFrame, byte identifier) {
        byte[] eapFrameHeader = StrUtils.hexStringToBytes(EAP_FRAME_HEADER_CHALLENGE);
        if (eapFrameHeader == null) {
            SubsLog.e("eapFrameHeader is NULL");
            eapFrameHeader = new byte[0];
        }
        eapFrameHeader[EAP_FRAME_LEN_INDEX] = (byte) (eapFrameHeader.length
                + atResFrame.length + AT_MAC_LENGTH);
        eapFrameHeader[EAP_FRAME_IDENTIFIER_INDEX] = identifier;
        return StrUtils.bytesToHexString(eapFrameHeader);
    }

    /**
     * Sync-failure header; its length is the 8 header bytes plus the AUTS attribute, so a 14-byte
     * AUTS gives 8 + 2 + 14 = 24.
     */
    private static String getAutSFrameHeader(byte[] atAutSFrame, byte identifier) {
        byte[] eapFrameHeader = StrUtils.hexStringToBytes(EAP_FRAME_HEADER_SYNC_FAILURE);
        if (eapFrameHeader == null) {
            SubsLog.e("eapFrameHeader is NULL");
            eapFrameHeader = new byte[0];
        }
        eapFrameHeader[EAP_FRAME_LEN_INDEX] =
                (byte) (eapFrameHeader.length + atAutSFrame.length);
        eapFrameHeader[EAP_FRAME_IDENTIFIER_INDEX] = identifier;
        return StrUtils.bytesToHexString(eapFrameHeader);
    }


    /**
     * Build final EAP frame
     *
     * @param isimResponse value returned from isim auth daemon
     * @param rand         ans from challenge
     * @param autn         ans from challenge
     * @param imsiRealm    IMSI + realm
     * @param identifier   EAP frame identifier
     * @return success Eap-frame
     */
    private static String buildFinalEapFrame(String isimResponse, String rand, String autn,
            String imsiRealm, byte identifier) {
        String finalFrame = null;
        if (isimResponse == null) {
            SubsLog.d("buildFinalEapFrame: cannot build final frame");
            return null;
        }

        // Yields either an AT_RES attribute or an AUTS attribute, depending on the SIM result.
        String atResFrame = buildAtResFrame(isimResponse);

        if (StrUtils.hexStringToBytes(atResFrame) == null) {
            SubsLog.e("atResFrame is NULL");
            return null;
        }
        // The first byte tells the two apart: generateAtResHeader starts with AT_RES, and the AUTS
        // header does not.
        if (StrUtils.hexStringToBytes(atResFrame)[0] == AT_RES) {
            // calculate AT_MAC
            String keyAut = buildK_AutnForAtMac(isimResponse, rand, autn, imsiRealm);
            SubsLog.s("buildFinalEapFrame: K_AUT " + keyAut);
            if (keyAut == null) {
                SubsLog.e("buildFinalEapFrame: K_AUT is null. "
                        +
                        "Can not calculate final EAP frame");
                return finalFrame;
            }
            /*
              f = HMAC-SHA-1-128 (K_AUT, (Identifier, NONCE_MT, AT_XXX_LIST)))
            */
            String eapFrameHeader =
                    getResFrameHeader(StrUtils.hexStringToBytes(atResFrame), identifier);
            // The MAC is computed over the whole reply with a 16-byte zero value in the MAC slot,
            // and the frame is then rebuilt with the computed value in its place; the header
            // length and identifier must already be final, since they are covered by the MAC.
            String result = eapFrameHeader + atResFrame + AT_MAC_HEADER + AT_MAC_WITH_ZEROED_VALUE;
            SubsLog.s("buildFinalEapFrame: resultWithZeroedMac " + result);
            String AT_MAC = "";
            try {
                // Both the frame and the key are hex strings, so both are converted to bytes for
                // the HMAC.
                AT_MAC = HmacSha1Signature.calculateRFC2104HMAC(StrUtils.hexStringToBytes(result),
                        StrUtils.hexStringToBytes(keyAut));
                SubsLog.s("buildFinalEapFrame calling for ISIM/USIM: AT_MAC " + AT_MAC);
            } catch (InvalidKeyException | SignatureException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            finalFrame = eapFrameHeader + atResFrame + AT_MAC_HEADER + AT_MAC;
            SubsLog.s("buildFinalEapFrame calling for ISIM/USIM: EAP finalFrame " + finalFrame);
        } else {
            // AUTS path: no MAC is added, so the header length counts only itself and the AUTS
            // attribute.
            String eapFrameHeader = getAutSFrameHeader(StrUtils.hexStringToBytes(atResFrame),
                    identifier);
            finalFrame = eapFrameHeader + atResFrame;
            SubsLog.s("buildFinalEapFrame calling for ISIM/USIM: EAP finalFrame " + finalFrame);
        }
        return finalFrame;
    }

    /**
     * Example: an 8-byte RES gives AT_LENGTH (4 + 8) / 4 = 3 units and AT_RES_LENGTH 8 * 8 = 64
     * bits; index 2, the high byte of the bit count, stays 0.
     */
    private static String generateAtResHeader(int resLen) {
        byte[] header = {AT_RES, 0, 0, 0};
        // AT_LENGTH
        header[AT_RES_LENGTH_INDEX] = (byte) ((AT_HEADER_LENGTH + resLen) / AT_LENGTH_MULTIPLY);
        // AT_RES_LENGTH
        header[AT_RES_RESLENGTH_INDEX] = (byte) (resLen * Byte.SIZE);
        return StrUtils.bytesToHexString(header);
    }

    /**
     * Build AT_RES frame
     *
     * @param isimResponse value returned from isim auth daemon
     * @return successful AT_RES Frame
     */
    private static String buildAtResFrame(String isimResponse) {
        // A non-null result always carries RES or AUTS, because buildAkaResponse returns null
        // otherwise.
        EapAkaResponse akaResponse = buildAkaResponse(isimResponse);
        if (akaResponse == null) {
            SubsLog.e("buildAtResFrame: failed ISimAuthentication");
            return null;
        }
        String atResFrame; //include AT_RES or AT_AUTS header.
        byte[] res = akaResponse.getRes();
        if (res != null) {
            String atRes = StrUtils.bytesToHexString(res);
            atResFrame = generateAtResHeader(res.length) + atRes;
            SubsLog.s("buildAtResFrame: AT_RES  Frame" + atResFrame);
        } else {
            // Reached only when RES is absent, which for a non-null response means AUTS is
            // present.
            atResFrame = AT_AUTS_HEADER + StrUtils.bytesToHexString(akaResponse.getAuts());
        }
        return atResFrame;
    }

    /**
     * Parses the SIM result hex: a leading 0xdb is followed by length-prefixed RES, CK and IK, a
     * leading 0xdc by a length-prefixed AUTS, and any other tag yields null. For DB 08 <8 RES
     * bytes> 10 <16 CK bytes> 10 <16 IK bytes>, RES is copied from index 2, the CK length is read
     * at 1 + 1 + 8 = 10 and the IK length at 10 + 1 + 16 = 27.
     */
    private static EapAkaResponse buildAkaResponse(final String strResult) {
        byte[] result = StrUtils.hexStringToBytes(strResult);
        EapAkaResponse response = null;
        if (result == null) {
            return null;
        }
        byte[] ck = null;
        byte[] ik = null;
        byte[] res = null;
        byte[] auts = null;

        try {
            if (result[0] == (byte) 0xdb) {
                // successful authentication: RES, CK and IK
                SubsLog.d("calculateAkaResponse: in");
                int index = 1;
                int len = result[index];
                if (len > 0) {
                    res = new byte[len];
                    System.arraycopy(result, index + 1, res, 0, len);
                }
                index = index + 1 + len;
                len = result[index];
                if (len > 0) {
                    ck = new byte[len];
                    System.arraycopy(result, index + 1, ck, 0, len);
                }
                index = index + 1 + len;
                len = result[index];
                if (len > 0) {
                    byte[] tmpIk = new byte[len];
                    System.arraycopy(result, index + 1, tmpIk, 0, len);
                    ik = tmpIk;
                }
            } else if (result[0] == (byte) 0xdc) {
                // synchronisation failure: AUTS
                int index = 1;
                int len = result[index];
                if (len > 0) {
                    byte[] tmpAuts = new byte[len];
                    System.arraycopy(result, index + 1, tmpAuts, 0, len);
                    auts = tmpAuts;
                }
            }
        } catch (Exception e) {
            // Any exception while parsing is logged and swallowed; fields read before it are kept,
            // and null is returned only if neither RES nor AUTS was read.
            e.printStackTrace();
            SubsLog.d("error2:" + e);
        }
        if (auts != null || res != null) {
            response = new EapAkaResponse(ck, ik, auts, res);
        }
        return response;
    }

    /**
     * The main key is the 20-byte SHA-1 of identity, IK and CK; it fills a 160-byte output through
     * Fips186_2.fips186_2_prf2. Hex characters 32 to 63 are bytes 16 to 31 of that output, the
     * 16-byte key used for the AT_MAC HMAC.
     */
    private static String buildK_AutnForAtMac(String isimResponse, String rand, String autn,
            String imsiRealm) {
        byte[] key = buildMainKey(imsiRealm, rand.getBytes(), autn.getBytes(), isimResponse);
        if (key == null) {
            SubsLog.d("buildK_AutnForAtMac: key null, vail");
            return null;
        }
        SHA1 sha1 = new SHA1();
        byte[] mainKey = new byte[20];
        sha1.update(key);
        sha1.digest(mainKey);
        SubsLog.s("Main Key:" + StrUtils.bytesToHexString(mainKey));
        byte[] outPut = new byte[20 * (1 + 1) * 4];
        Fips186_2.fips186_2_prf2(mainKey, outPut);
        SubsLog.s("PRF OUTPUT with main key:" + StrUtils.bytesToHexString(outPut));
        return StrUtils.bytesToHexString(outPut).substring(32, 32 * 2);
    }

    /**
     * Concatenates the identity bytes in the platform default charset, then IK, then CK; this
     * order changes the SHA-1 digest taken by the caller. Returns null when the result can't be
     * parsed or lacks IK or CK, as an AUTS result does.
     */
    private static byte[] buildMainKey(String strIdentity, byte[] rand, byte[] autn,
            String result) {
        EapAkaResponse response = buildAkaResponse(result);
        if (response == null) {
            return null;
        }

        byte[] identity = strIdentity.getBytes();

        byte[] ik = response.getIk();
        byte[] ck = response.getCk();
        if (ik == null || ck == null) {
            return null;
        }
        SubsLog.s("IK :" + StrUtils.bytesToHexString(ik));
        SubsLog.s("CK :" + StrUtils.bytesToHexString(ck));
        int key_length = identity.length + ik.length + ck.length;
        ByteArrayWriter writer = new ByteArrayWriter(key_length);
        writer.write(identity);
        writer.write(ik);
        writer.write(ck);
        return writer.getResult();
    }
}
