package com.samsung.accessory.saproviders.samessage.mime4j.decoder;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes the encoded words of a MIME header (RFC 2047), such as "=?UTF-8?B?...?=".
 */
public class DecoderUtil {
    private static final Pattern ENCODED_WORD = Pattern.compile("=\\?([^?]+)\\?([bBqQ])\\?([^?]*)\\?=");

    /** The text with every encoded word decoded; a word that cannot be decoded stays as it is. */
    public static String decodeEncodedWords(String body) {
        if (body == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Matcher m = ENCODED_WORD.matcher(body);
        int last = 0;
        while (m.find()) {
            String between = body.substring(last, m.start());
            // White space between two encoded words is dropped.
            if (last == 0 || !between.trim().isEmpty()) {
                sb.append(between);
            }
            sb.append(decodeWord(m.group(1), m.group(2), m.group(3), m.group()));
            last = m.end();
        }
        sb.append(body.substring(last));
        return sb.toString();
    }

    private static String decodeWord(String charset, String encoding, String text, String word) {
        try {
            byte[] bytes;
            if (encoding.equalsIgnoreCase("B")) {
                bytes = Base64.decode(text, Base64.DEFAULT);
            } else {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    if (c == '_') {
                        out.write(' ');
                    } else if (c == '=' && i + 2 < text.length()) {
                        out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                        i += 2;
                    } else {
                        out.write(c);
                    }
                }
                bytes = out.toByteArray();
            }
            return new String(bytes, Charset.forName(charset));
        } catch (RuntimeException e) {
            return word;
        }
    }
}
