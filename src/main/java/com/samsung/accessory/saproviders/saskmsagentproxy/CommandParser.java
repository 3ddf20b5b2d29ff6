package com.samsung.accessory.saproviders.saskmsagentproxy;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Class for converting API calls to JSON commands for the SKMS remote peer and parsing its responses.
 */
class CommandParser
{
    /**
     * A message containing this key is the final answer to a request; handleResponse treats
     * messages without it as progress or drops them.
     */
    private static final String SKMSA_KEY_RETURN_CODE = "ReturnCode";

    /*
     * Used for extracting return code from SKMS remote peer answer.
     */
    static String decodeResponse(String json) throws SKMSException
    {
        try
        {
            // getString throws JSONException for malformed text or a missing key; both become
            // SKMSException.
            String response = (new JSONObject(json)).getString(SKMSA_KEY_RETURN_CODE);

            if (response.isEmpty())
                throw new SKMSException("Empty result");

            return response;
        }
        catch (JSONException e)
        {
            throw new SKMSException(e.getMessage());
        }
    }

    /*
     * Used for sending commands to SKMS remote peer.
     */
    static String encodeCommand(int cmd, Map<String, String> arguments) throws SKMSException
    {
        JSONObject command = new JSONObject();
        try
        {
            // The code is sent as lowercase hex without a prefix, e.g. 0x65 becomes "65" and 0x69
            // becomes "69".
            command.put("Cmd", Integer.toHexString(cmd));

            if (arguments != null)
            {
                // An argument named "Cmd" would replace the command code, because put overwrites
                // an existing key.
                for (Map.Entry<String,String> entry : arguments.entrySet())
                    command.put(entry.getKey(), entry.getValue());
            }

        }
        catch (JSONException e)
        {
            throw new SKMSException(e.getMessage());
        }

        final String commandJSON = command.toString();
        Log.i(SKMSAgentProxyService.APP_TAG, "Composed JSON request: " + commandJSON);
        return commandJSON;
    }

    /*
     * Processes responses received from the SKMS remote peer.
     */
    static void handleResponse(String message, CompletableFuture< Object > sapClientResult)
    {
        try
        {
            JSONObject json = new JSONObject(message);
            // ProgressState is checked first, so a message carrying both keys only reports
            // progress and leaves the future pending. A message with neither key is dropped.
            if (json.has("ProgressState"))
                    SKMSProxy.sendProgress(json.getString("ProgressState"));
            else if (json.has(SKMSA_KEY_RETURN_CODE))
                    sapClientResult.complete(message);
        }
        catch (JSONException e)
        {
            // Unparseable text fails the pending request instead of being skipped.
            sapClientResult.completeExceptionally(e);
        }
    }
}
