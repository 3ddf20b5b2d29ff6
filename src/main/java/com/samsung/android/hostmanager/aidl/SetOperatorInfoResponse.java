/*
 * Carries the response to an operator-info request across Parcel boundaries. It holds a result
 * string and code, ten nullable Boolean flags, three string lists, an operator name and a feature
 * string. Each flag travels as one byte, with 0 for null, 1 for true and 2 for false, so "not
 * known" stays distinct from false. Strings, lists and flag bytes are interleaved in one fixed
 * order that writeToParcel and the Parcel constructor must share. Some fields have no setter and
 * are fixed once built or unparceled.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SetOperatorInfoResponse implements Parcelable{
    private String mResult;
    private int mResultCode;
    /**
     * Boxed Boolean rather than boolean, so null can mean "not reported" and stay separate from
     * false.
     */
    private Boolean mEsSupport;
    private Boolean mOnlineSupport;
    private Boolean mQrSupport;
    private Boolean mOfflineSupport;
    private ArrayList<String> mSmdpAddress ;
    private ArrayList<String> mSmdsAddress ;
    private Boolean mCallforking;
    private ArrayList<String> mEsAddress;
    private Boolean mOneNumberQueryAllowed;
    private Boolean mExtendedAuthSupport;
    private String mOperatorName;
    private Boolean mManageSubscriptionSupport;
    private Boolean mUnSubscribeSupport;
    private String mGmFeature;
    private Boolean mServiceConfigOfflineSupport;

    /**
     * The argument order differs from the field order: extendedAuthSupport and operatorName come
     * before oneNumberQueryAllowed. Callers must match the arguments by position against this
     * signature.
     */
    public SetOperatorInfoResponse(final String result, final int resultCode, final Boolean esSupport,
                                   final Boolean onlineSupport, final Boolean qrSupport, final Boolean offlineSupport,
                                   final ArrayList<String> smdpAddress, final ArrayList<String> smdsAddress,
                                   final Boolean callforking, final ArrayList<String> esAddress,
                                   final Boolean extendedAuthSupport, final String operatorName,
                                   final Boolean oneNumberQueryAllowed, final Boolean manageSubscriptionSupport,
                                   final Boolean unSubscribeSupport, final String gmFeature,
                                   final Boolean serviceConfigOfflineSupport) {
        this.mResult = result;
        this.mResultCode = resultCode;
        this.mEsSupport = esSupport;
        this.mOnlineSupport = onlineSupport;
        this.mQrSupport = qrSupport;
        this.mOfflineSupport = offlineSupport;
        this.mSmdpAddress = smdpAddress;
        this.mSmdsAddress = smdsAddress;
        this.mCallforking = callforking;
        this.mEsAddress = esAddress;
        this.mExtendedAuthSupport = extendedAuthSupport;
        this.mOperatorName = operatorName;
        this.mOneNumberQueryAllowed = oneNumberQueryAllowed;
        this.mManageSubscriptionSupport = manageSubscriptionSupport;
        this.mUnSubscribeSupport = unSubscribeSupport;
        this.mGmFeature = gmFeature;
        this.mServiceConfigOfflineSupport = serviceConfigOfflineSupport;
    }

    protected SetOperatorInfoResponse(Parcel in) {
        this.mResult = in.readString();
        this.mResultCode = in.readInt();
        // Decoding example: byte 0 gives null; byte 1 gives true; byte 2 is not 0 and not equal to
        // 1, so it gives false.
        byte esSupport = in.readByte();
        // The ternary has type Boolean because one branch is null, so no unboxing takes place and
        // a null result is safe.
        this.mEsSupport = esSupport == 0 ? null : esSupport == 1;
        byte onlineSupport = in.readByte();
        this.mOnlineSupport = onlineSupport == 0 ? null : onlineSupport == 1;
        byte qrSupport = in.readByte();
        this.mQrSupport = qrSupport == 0 ? null : qrSupport == 1;
        byte offlineSupport =in.readByte();
        this.mOfflineSupport = offlineSupport == 0 ? null : offlineSupport == 1;
        // createStringArrayList returns null when a null list was written, so null lists
        // round-trip as null.
        this.mSmdpAddress = in.createStringArrayList();
        this.mSmdsAddress = in.createStringArrayList();
        byte callForking = in.readByte();
        this.mCallforking = callForking == 0 ? null : callForking == 1;
        this.mEsAddress = in.createStringArrayList();
        byte extendedAuthSupport = in.readByte();
        this.mExtendedAuthSupport = extendedAuthSupport == 0 ? null : extendedAuthSupport == 1;
        // The operator name sits between the extended-auth byte and the one-number byte, matching
        // its place in writeToParcel.
        this.mOperatorName = in.readString();
        byte oneNumberQueryAllowed = in.readByte();
        this.mOneNumberQueryAllowed = oneNumberQueryAllowed == 0 ? null : oneNumberQueryAllowed == 1;
        byte manageSubscriptionSupport = in.readByte();
        this.mManageSubscriptionSupport = manageSubscriptionSupport == 0 ? null : manageSubscriptionSupport == 1;
        byte unSubscribeSupport = in.readByte();
        this.mUnSubscribeSupport = unSubscribeSupport == 0 ? null : unSubscribeSupport == 1;
        // The feature string comes after the unsubscribe byte and before the final service-config
        // byte.
        this.mGmFeature = in.readString();

        // This is the last value read; any field appended later must be written after the
        // service-config byte in writeToParcel.
        byte serviceConfigOfflineSupport = in.readByte();
        this.mServiceConfigOfflineSupport = serviceConfigOfflineSupport == 0 ?  null : serviceConfigOfflineSupport == 1;
    }

    public static final Creator<SetOperatorInfoResponse> CREATOR = new Creator<SetOperatorInfoResponse>() {
        @Override
        public SetOperatorInfoResponse createFromParcel(Parcel in) {
            return new SetOperatorInfoResponse(in);
        }

        @Override
        public SetOperatorInfoResponse[] newArray(int size) {
            return new SetOperatorInfoResponse[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mResult);
        dest.writeInt(this.mResultCode);
        // Encoding example: null is written as 0; Boolean.TRUE is not null and true, so 1;
        // Boolean.FALSE is not null and false, so 2.
        dest.writeByte((byte) (this.mEsSupport == null ? 0 : this.mEsSupport ? 1 : 2));
        dest.writeByte((byte) (this.mOnlineSupport == null ?  0 : this.mOnlineSupport ? 1 : 2));
        dest.writeByte((byte) (this.mQrSupport == null ? 0 : this.mQrSupport ? 1 : 2));
        dest.writeByte((byte) (this.mOfflineSupport == null ? 0 : this.mOfflineSupport ? 1 : 2));
        // writeStringList accepts a null list, which the reader's createStringArrayList turns back
        // into null.
        dest.writeStringList(this.mSmdpAddress);
        dest.writeStringList(this.mSmdsAddress);
        dest.writeByte((byte) (this.mCallforking == null ? 0 : this.mCallforking ? 1 : 2));
        dest.writeStringList(this.mEsAddress);
        dest.writeByte((byte) (this.mExtendedAuthSupport == null ? 0 : this.mExtendedAuthSupport ? 1 : 2));
        dest.writeString(this.mOperatorName);
        dest.writeByte((byte) (this.mOneNumberQueryAllowed == null ? 0 : this.mOneNumberQueryAllowed ? 1 : 2));
        dest.writeByte((byte) (this.mManageSubscriptionSupport == null ? 0 : this.mManageSubscriptionSupport ? 1 : 2));
        dest.writeByte((byte) (this.mUnSubscribeSupport == null ? 0: this.mUnSubscribeSupport ? 1: 2));
        // The feature string is written between the unsubscribe flag and the service-config flag,
        // in the same place the constructor reads it.
        dest.writeString(this.mGmFeature);
        dest.writeByte((byte) (this.mServiceConfigOfflineSupport == null ? 0 : this.mServiceConfigOfflineSupport ? 1 : 2));
    }

    /**
     * Getters return the stored references, so a returned list is the response's own list.
     */
    public String getResult(){
        return this.mResult;
    }

    /**
     * The result code has no setter; it is fixed by the constructor or the parcel.
     */
    public int getResultCode(){
        return this.mResultCode;
    }

    public void setResult(String result){
        this.mResult = result;
    }

    public Boolean getEsSupport(){
        return this.mEsSupport;
    }

    public void setEsSupport(Boolean esSupport) {
        this.mEsSupport = esSupport;
    }


    public Boolean getOnlineSupport(){
        return this.mOnlineSupport;
    }

    public void setOnlineSupport(Boolean onlineSupport) {
        this.mOnlineSupport = onlineSupport;
    }

    public Boolean getQrSupport(){
        return this.mQrSupport;
    }

    public void setQrSupport(Boolean qrSupport){
        this.mQrSupport = qrSupport;
    }

    public Boolean getOfflineSupport(){
        return this.mOfflineSupport;
    }

    public void setOfflineSupport(Boolean offlineSupport) {
        this.mOfflineSupport = offlineSupport;
    }

    public ArrayList<String> getSmdpAddress(){
        return this.mSmdpAddress;
    }

    public void setSmdpAddress(ArrayList<String> smdpAddress){
        this.mSmdpAddress = smdpAddress;
    }

    /**
     * Unlike the other two lists, the SM-DS list has no setter and is fixed at construction or
     * unparceling.
     */
    public ArrayList<String> getSmdsAddress(){
        return this.mSmdsAddress;
    }

    /**
     * Returns null when the flag was not reported, so callers must check for null before unboxing.
     */
    public Boolean getCallforking(){
        return this.mCallforking;
    }

    public void setCallforking(Boolean callforking) {
        this.mCallforking = callforking;
    }

    public Boolean getExtendedAuthSupport() {
        return this.mExtendedAuthSupport;
    }

    public void setExtendedAuthSupport(Boolean extendedAuthSupport) {
        this.mExtendedAuthSupport = extendedAuthSupport;
    }
    public void setOneNumberQueryAllowed(Boolean oneNumberQueryAllowed) {
        this.mOneNumberQueryAllowed = oneNumberQueryAllowed;
    }

    public Boolean getOneNumberQueryAllowed(){
        return this.mOneNumberQueryAllowed;
    }
    /**
     * Returns the list passed to the constructor, read from the parcel, or last set through
     * setESAddress.
     */
    public ArrayList<String> getESAddress() {
        return this.mEsAddress;
    }
    public void setESAddress(ArrayList<String> esAddress) {
        this.mEsAddress = esAddress;
    }

    public String getOperatorName() {
        return this.mOperatorName;
    }

    public void setOperatorName(String operatorName) {
        this.mOperatorName = operatorName;
    }

    public Boolean getManageSubscriptionSupport(){
        return this.mManageSubscriptionSupport;
    }

    public void setManageSubscriptionSupport(Boolean manageSubscriptionSupport){
        this.mManageSubscriptionSupport = manageSubscriptionSupport;
    }

    public Boolean getUnSubscribeSupport(){
        return this.mUnSubscribeSupport;
    }

    public void setUnSubscribeSupport(final Boolean unSubscribeSupport){
        this.mUnSubscribeSupport = unSubscribeSupport;
    }

    public String getGmFeature(){ return this.mGmFeature;}
    public void setGmFeature(final String gmFeature){ this.mGmFeature = gmFeature; }

    /**
     * No setter exists, so this flag keeps the value from the constructor or the parcel.
     */
    public Boolean getServiceConfigOfflineSupport(){ return this.mServiceConfigOfflineSupport; }


    @Override
    public String toString(){
        // Null flags and lists print as "null", and lists print through ArrayList.toString, for
        // example [a, b].
        return "{Result : " + this.mResult +
                ", ResultCode : " + this. mResultCode +
                ", EsSupport : " + this.mEsSupport +
                ", OnlineSupport : " + this.mOnlineSupport +
                ", QrSupport : " + this.mQrSupport +
                ", OfflineSupport : " + this.mOfflineSupport +
                ", SmdpAddress : " + this.mSmdpAddress +
                ", SmdsAddress : " + this.mSmdsAddress +
                ", Callforking : " + this.mCallforking +
                " , EsAddress : " + this.mEsAddress +
                ", ExtendedAuthSupport : " + this.mExtendedAuthSupport +
                " OperatorName : " +this.mOperatorName+
                ", OneNumberQueryAllowed : " + this.mOneNumberQueryAllowed +
                ", ManageSubscriptionSupport : " + this.mManageSubscriptionSupport +
                ", UnSubscribeSupport : " + this.mUnSubscribeSupport +
                ", GmFeature : " + this.mGmFeature +
                ", ServiceConfigOfflineSupport : " + this.mServiceConfigOfflineSupport +
                "}";
    }
}
