package com.samsung.accessory.goproviders.shealthproviders.constants;

/**
 * Tables of the watches and applications that the health providers know. Gear 1 to Gear S3
 * (manager types 1000 to 1006) are handled case by case in the code; the backward table gives the
 * Samsung Health device types of the models that S Health knows under their backward names.
 */
public class Constants {
    public static final String ACTION_PROFILE_UPDATE = "com.samsung.android.shealth.ACTION_PROFILE_UPDATE";

    /** Watches handled through the table rather than by their own case: none besides those below. */
    public enum DeviceInformation {
        ;

        private final String mModelName;
        private final int mManagerDeviceType;
        private final int mHealthDeviceType;
        private final double mSupportedProtocolVersion;
        private final int mMinimumSupportedSamsungHealthVersion;

        DeviceInformation(String modelName, int managerDeviceType, int healthDeviceType,
                double supportedProtocolVersion, int minimumSupportedSamsungHealthVersion) {
            mModelName = modelName;
            mManagerDeviceType = managerDeviceType;
            mHealthDeviceType = healthDeviceType;
            mSupportedProtocolVersion = supportedProtocolVersion;
            mMinimumSupportedSamsungHealthVersion = minimumSupportedSamsungHealthVersion;
        }

        public String getModelName() {
            return mModelName;
        }

        public int getManagerDeviceType() {
            return mManagerDeviceType;
        }

        public int getHealthDeviceType() {
            return mHealthDeviceType;
        }

        public double getSupportedProtocolVersion() {
            return mSupportedProtocolVersion;
        }

        public int getMinimumSupportedSamsungHealthVersion() {
            return mMinimumSupportedSamsungHealthVersion;
        }
    }

    /** The watches with their own cases, by the names and health types that the code uses. */
    public enum DeviceInformationBackward {
        GearS2("Gear S2", 1003, 10032),
        GearFit2("Gear Fit2", 1005, 10035),
        GearS3("Gear S3", 1006, 10038);

        private final String mModelName;
        private final int mManagerDeviceType;
        private final int mHealthDeviceType;

        DeviceInformationBackward(String modelName, int managerDeviceType, int healthDeviceType) {
            mModelName = modelName;
            mManagerDeviceType = managerDeviceType;
            mHealthDeviceType = healthDeviceType;
        }

        public String getModelName() {
            return mModelName;
        }

        public int getManagerDeviceType() {
            return mManagerDeviceType;
        }

        public int getHealthDeviceType() {
            return mHealthDeviceType;
        }
    }

    /** This application as Samsung Health knows it. */
    public enum ApplicationInformation {
        GearNPlugin("com.samsung.android.gearnplugin", "Gear O Plugin", 50004);

        private final String mPackageName;
        private final String mApplicationName;
        private final int mHealthApplicationType;

        ApplicationInformation(String packageName, String applicationName, int healthApplicationType) {
            mPackageName = packageName;
            mApplicationName = applicationName;
            mHealthApplicationType = healthApplicationType;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public String getApplicationName() {
            return mApplicationName;
        }

        public int getHealthApplicationType() {
            return mHealthApplicationType;
        }
    }
}
