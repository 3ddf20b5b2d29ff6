package com.samsung.android.hostmanager.eSimManager.test.msgmodel;

import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A scripted eSIM test file (esimTest_<operator>.xml), read with GsonXml:
 * <pre>
 * &lt;esimTest&gt;
 *   &lt;mgr_esim2SGCServer_res&gt; the operator lookup answer (LookupResMsg) &lt;/mgr_esim2SGCServer_res&gt;
 *   &lt;message&gt;&lt;subscription&gt;basic&lt;/subscription&gt;&lt;tag&gt;mgr_watch_battery_res&lt;/tag&gt;&lt;json&gt;{"battery":80}&lt;/json&gt;&lt;/message&gt;
 *   &lt;message&gt;&lt;subscription&gt;basic&lt;/subscription&gt;&lt;tag&gt;mgr_esim2_modify_profile_res&lt;/tag&gt;
 *       &lt;indexTag&gt;enable&lt;/indexTag&gt;&lt;json&gt;...&lt;/json&gt;&lt;/message&gt;
 * &lt;/esimTest&gt;
 * </pre>
 * (The messages stand in one flat list: GsonXml cannot read a list of elements inside a list's item.
 * So in the lookup answer's data entries, each entry of supportedNetworkInfo, entitlementAuthentication
 * and entitlementOptionalParam is one empty element with its values as attributes, which GsonXml
 * names "@name": &lt;supportedNetworkInfo mcc="310" mnc="410"/&gt;.)
 * Written out with Jackson it gives one object for each subscription name, holding each message
 * tag's answer (answers with an indexTag are gathered in an array, each carrying its indexTag),
 * and the lookup answer.
 */
public class RootXmlModel {
    private static final String LOOKUP_TAG = "mgr_esim2SGCServer_res";

    @SerializedName(LOOKUP_TAG)
    private LookupResMsg lookupRes;

    @SerializedName("message")
    private List<Message> messages;

    private transient String mSubscription;

    public static class Message {
        @SerializedName("subscription")
        String subscription;
        @SerializedName("tag")
        String tag;
        @SerializedName("indexTag")
        String indexTag;
        @SerializedName("json")
        String json;
    }

    /** The subscription that the test plays: the only one written out once it is set. */
    public void setSubscription(String subscription) {
        mSubscription = subscription;
    }

    public XmlMsgModel getMsgModel(String parentTag) {
        return LOOKUP_TAG.equals(parentTag) ? lookupRes : null;
    }

    /** The lookup answer, when it holds an entry for this operator. */
    public XmlMsgModel getMsgModel(String parentTag, String operatorName) {
        if (lookupRes == null || lookupRes.getData() == null) {
            return null;
        }
        for (LookupResMsg.OperatorInfoResData data : lookupRes.getData()) {
            if (operatorName != null && operatorName.equals(data.getName())) {
                return getMsgModel(parentTag);
            }
        }
        return null;
    }

    @JsonAnyGetter
    public Map<String, Object> getSubscriptionMessages() throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        Map<String, Object> result = new LinkedHashMap<>();
        if (messages == null) {
            return result;
        }
        for (Message message : messages) {
            if (mSubscription != null && !mSubscription.equals(message.subscription)) {
                continue;
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> answers = (Map<String, Object>) result.get(message.subscription);
            if (answers == null) {
                answers = new LinkedHashMap<>();
                if (lookupRes != null) {
                    answers.put(LOOKUP_TAG, lookupRes);
                }
                result.put(message.subscription, answers);
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> answer = mapper.readValue(message.json, Map.class);
            if (message.indexTag == null || message.indexTag.isEmpty()) {
                answers.put(message.tag, answer);
            } else {
                answer.put("indexTag", message.indexTag);
                Object list = answers.get(message.tag);
                if (!(list instanceof List)) {
                    list = new ArrayList<Object>();
                    answers.put(message.tag, list);
                }
                @SuppressWarnings("unchecked")
                List<Object> indexed = (List<Object>) list;
                indexed.add(answer);
            }
        }
        return result;
    }
}
