/*
 * Picks, from a JSON list of operator entries sent in a set-operator-info request, the one that
 * fits the SIM in the request's slot and reports the outcome to the flow manager's handler as
 * message 13 carrying a SetOperatorInfoResponse. Entries are first filtered by the request's
 * secondary device model. The first entry whose subset and/or gid1 prefix matches the SIM wins at
 * once. Entries with a catch-all network item are counted as candidates for a fallback pick. A
 * matched entry gets its URL placeholders filled and is stored, with its sender id and vendor,
 * through the info manager and preferences.
 */
package com.samsung.android.esimmanager.subscription.sgc;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.TelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.rest.sgc.RestSgc;
import com.samsung.android.esimmanager.subscription.rest.sgc.model.SgcGetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

public class SgcManager{

    private RestSgc mRestSgc;
    /**
     * Reply target for parseOperatorInfo; every outcome is posted here with what = 13, which is
     * also the code UIMediator.setOperatorInfo registers its callback under.
     */
    private Handler mFlowManagerHandler;
    /**
     * Set at the start of each parseOperatorInfo call and read by getMatchedOperator and
     * isTargetModel; while it is empty no entry can match.
     */
    private String mSecondaryDeviceModel;


    public SgcManager(FlowManager flowManager) {
        mRestSgc = new RestSgc(null);
        mFlowManagerHandler = flowManager.getHandler();
    }


    /**
     * Replies with FAIL/5001 when no entry matches, FAIL/5000 when any step throws, and
     * SUCCESS/1000 with the matched entry otherwise.
     */
    public void parseOperatorInfo(Context context, SetOperatorInfoRequest request) {


        String sgcJsonRawData = request.getOperatorData();
        SubsLog.s("sgcJsonRawData : " + sgcJsonRawData);
        // Must be stored before matching, because the model filter in getMatchedOperator reads the
        // field rather than the request.
        mSecondaryDeviceModel = request.getSecondaryDeviceModel();

        try {
            Gson gson = SgcGetOperatorInfoResponse.createGson();
            Type sgcOperatorInfoListType = new TypeToken<List<SgcGetOperatorInfoResponse>>() {}.getType();

            //Convert JSON Data to list using the GSON library
            List<SgcGetOperatorInfoResponse> operatorInfos = gson.fromJson(sgcJsonRawData, sgcOperatorInfoListType);
            // A null or empty parsed list makes getMatchedOperator return null, which leads to the
            // 5001 reply.
            SgcGetOperatorInfoResponse matchedOperatorInfo = getMatchedOperator(context,operatorInfos, request.getPrimaryMcc(), request.getPrimaryMnc(), request.getSlotIndex());

            if (matchedOperatorInfo == null) {
                mFlowManagerHandler.obtainMessage(13,
                        SetOperatorInfoResponse.builder()
                                .result(OperationResult.FAIL)
                                .resultCode(5001)
                                .build()
                ).sendToTarget();
                return;
            }


            // Each URL list is rewritten in place, so the entry stored below and sent in the reply
            // already carries the filled-in URLs.
            replaceMccMnc(request, matchedOperatorInfo.getSmdpUrl());
            replaceMccMnc(request, matchedOperatorInfo.getSmdpTestUrl());
            replaceMccMnc(request,matchedOperatorInfo.getEntitlementUrl());
            replaceMccMnc(request, matchedOperatorInfo.getEntitlementLabUrl());

            SubsLog.d("matched operatorInfo: " + matchedOperatorInfo.getName());
            FlowManager.getsInfoManager().setOperatorInfo(matchedOperatorInfo);

            String esSenderId = matchedOperatorInfo.getEsSenderId();

            // Only the literal text "null", in any letter case, counts as absent: the value is
            // cleared, but any sender id stored earlier in preferences is left as it was.
            if ("null".equalsIgnoreCase(esSenderId)) {
                SubsLog.d("no EsSenderId");
                FlowManager.getsInfoManager().setEsSenderId(null);
            } else {
                FlowManager.getsInfoManager().setEsSenderId(esSenderId);
                PreferenceHelper.putEsSenderId(esSenderId);
            }

            // The vendor stored is 0 when entitlement is unsupported, 1 when it is supported and
            // TS43 is on, and the entry's own vendor value otherwise.
            if(matchedOperatorInfo.isEntitlementSupported()) {
                if(FlowManager.getsInfoManager().isSupportTS43()) {
                    PreferenceHelper.putEsVendor(1);
                } else {
                    PreferenceHelper.putEsVendor(matchedOperatorInfo.getEntitlementServerVendor());
                }
            } else {
                PreferenceHelper.putEsVendor(0);
            }

            mFlowManagerHandler.obtainMessage(13,
                    new SetOperatorInfoResponse(OperationResult.SUCCESS, 1000, matchedOperatorInfo, null)
            ).sendToTarget();
        } catch(Exception e) {
            // Any exception from parsing, matching or storing ends here, so malformed JSON and
            // later failures alike produce the 5000 reply.
            e.printStackTrace();
            SubsLog.e("JSONException: " + e.getMessage());
            mFlowManagerHandler.obtainMessage(13,
                    SetOperatorInfoResponse.builder()
                            .result(OperationResult.FAIL)
                            .resultCode(5000)
                            .build()
            ).sendToTarget();
        }
    }

    /**
     * Fills <MCC> and <MNC> from the request into every non-null URL, e.g. "<MCC>-<MNC>" with MCC
     * "310" and MNC "260" becomes "310-260"; null entries are skipped, and a null or empty list is
     * a no-op.
     */
    private void replaceMccMnc(SetOperatorInfoRequest request, List<String> urlList) {
        if(urlList == null || urlList.isEmpty()){
            return;
        }
        ListIterator<String> iterator = urlList.listIterator();
        while(iterator.hasNext()) {
            String oldUrl = iterator.next();
            if (oldUrl != null) {
                String newUrl = oldUrl
                                                .replaceAll("<MCC>", request.getPrimaryMcc())
                                                .replaceAll("<MNC>", request.getPrimaryMnc());
                iterator.set(newUrl);
            }
        }
    }

    /**
     * Returns an entry directly when a network item matches by subset or gid1; otherwise it falls
     * back to the catch-all candidates; it returns null when the list is empty or nothing
     * qualifies.
     */
    private SgcGetOperatorInfoResponse getMatchedOperator(Context context, List<SgcGetOperatorInfoResponse> operatorInfos, String mcc, String mnc, int slot_index) {
        SubsLog.s("getMatchedOperator(): mcc = " + mcc + ", mnc = " + mnc);
        if(operatorInfos == null || operatorInfos.isEmpty()) {
            SubsLog.e("empty operatorInfos: return null");
            return null;
        }
        ITelephonyManagerWrapper telephonyManager = new TelephonyManagerWrapper(context.getApplicationContext(), slot_index);

        ConcurrentMap<SgcGetOperatorInfoResponse, AtomicInteger> candidateOperators = new ConcurrentHashMap<>();
        SgcGetOperatorInfoResponse curOperatorInfo = null;
        String imsi = telephonyManager.getSubscriberId();
        // Subset is the IMSI with its leading MCC+MNC length removed, e.g. IMSI "310260123456789"
        // with MCC "310" and MNC "260" gives "123456789"; with no IMSI it is null, and
        // startsWithIgnoreCase then never matches it.
        String subset = TextUtils.isEmpty(imsi) ? null : imsi.substring((mcc+mnc).length(), imsi.length());
        SubsLog.s("subset: " + subset);

        String gid1 = telephonyManager.getGroupIdLevel1();
        SubsLog.s("gid1: " + gid1);

        for(SgcGetOperatorInfoResponse operatorInfo : operatorInfos) {
            // only operator infos for a declared secondary device model are considered
            if (TextUtils.isEmpty(mSecondaryDeviceModel) || !isTargetModel(operatorInfo)) {
                continue;
            }
            List<SgcGetOperatorInfoResponse.SupportedNetworkInfo> supportedNetworkInfos = operatorInfo.getSupportedNetworkInfo();
            for(SgcGetOperatorInfoResponse.SupportedNetworkInfo item : supportedNetworkInfos) {

                // An item with neither subset nor gid1 is a catch-all; each such item adds one to
                // its entry's count, so an entry with two of them scores 2.
                if(TextUtils.isEmpty(item.getSubset()) && TextUtils.isEmpty(item.getGid1())){
                    SubsLog.d("add to candidates(empty gid1): " + operatorInfo.getName());
                    candidateOperators.putIfAbsent(operatorInfo, new AtomicInteger());
                    candidateOperators.get(operatorInfo).incrementAndGet();
                    continue;
                }

                // When an item has a subset, its gid1 is only checked after the subset prefix
                // matches; a gid1-only item is handled by the else branch. Both comparisons ignore
                // case.
                if(!TextUtils.isEmpty(item.getSubset())) {
                    if(StringUtils.startsWithIgnoreCase(subset,item.getSubset())) {
                        if(TextUtils.isEmpty(item.getGid1())) {
                            // Matched for empty gid1
                            SubsLog.d("matched subset: " + operatorInfo.getName());
                            return operatorInfo;
                        } else if(StringUtils.startsWithIgnoreCase(gid1, item.getGid1())) {
                            // Matched subset && gid1
                            SubsLog.d("matched subset and gid1 : " + operatorInfo.getName());
                            return operatorInfo;
                        }
                    }
                } else if(!TextUtils.isEmpty(item.getGid1()) && StringUtils.startsWithIgnoreCase(gid1, item.getGid1())) {
                    // Matched for empty subset and gid1
                    SubsLog.d("matched gid1: " + operatorInfo.getName());
                    return operatorInfo;
                }
            }
        }
        // Picks the highest count with a strict comparison, so among equal counts the first in map
        // iteration order is kept, and that order is not list order.
        if(!candidateOperators.isEmpty()){
            Iterator<SgcGetOperatorInfoResponse> iterator = candidateOperators.keySet().iterator();
            SgcGetOperatorInfoResponse maxCountOperator = iterator.next();
            while(iterator.hasNext()) {
                SgcGetOperatorInfoResponse next = iterator.next();
                if(candidateOperators.get(maxCountOperator).get() < candidateOperators.get(next).get()) {
                    maxCountOperator = next;
                }
            }
            SgcGetOperatorInfoResponse defaultInfo = operatorInfos.get(0);

            // The list's first entry wins unless the best count is strictly higher: counts
            // first=2, other=2 gives the first entry; first=1, other=2 gives the other. A first
            // entry that is not a candidate counts as 0, so the best candidate is chosen.
            if((candidateOperators.containsKey(defaultInfo)?candidateOperators.get(defaultInfo).get():0) < candidateOperators.get(maxCountOperator).get()) {
                curOperatorInfo = maxCountOperator;
            } else {
                curOperatorInfo = defaultInfo;
            }
        } else {
            SubsLog.d("not found candidate operatorInfo!!");
            return null;
        }
        return curOperatorInfo;
    }

    /**
     * Entries without target models apply to every device; otherwise a substring test is used, so
     * the model "ABC-12X" is covered by the target "ABC-12".
     */
    private boolean isTargetModel(SgcGetOperatorInfoResponse operatorInfo) {
        List<String> targetModelList = operatorInfo.getTargetModels();
        if(targetModelList == null || targetModelList.isEmpty()) {
            SubsLog.d("targetModel is not declared");
            return true;
        }

        for(String targetModel: targetModelList) {
            SubsLog.d("targetModel : " + targetModel);
            if(mSecondaryDeviceModel.contains(targetModel)) {
                SubsLog.d("found model from targetModelList : " +  mSecondaryDeviceModel);
                return true;
            }
        }

        SubsLog.d("operatorInfo is not for " +  mSecondaryDeviceModel);
        return false;
    }
}
