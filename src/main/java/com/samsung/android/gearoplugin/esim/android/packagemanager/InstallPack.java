/*
 * Describes one APK to install: its file name, package name, path and whether to keep the APK,
 * plus an optional signature and reinstall flag set after construction. The shorter constructors
 * default keepApk to false and the installer package to this app's own package name. Equality
 * depends on the package name alone, ignoring case, so two entries for one package with different
 * paths collapse into one in a HashSet.
 */
package com.samsung.android.gearoplugin.esim.android.packagemanager;

import com.samsung.android.gearoplugin.HostManagerApplication;

public class InstallPack {
	private String apkName;
	private String packName;
	private String path = null;
	private boolean keepApk = false;
	private String signature = null;
	private boolean reinstall = false;

	private String installerPackage;

	public InstallPack(String apkName, String packName, String path, boolean keepApk) {
		// Reads the application context statically, so HostManagerApplication must already be
		// initialized.
		this(apkName, packName, path, keepApk, HostManagerApplication.getAppContext().getPackageName());
	}

	public InstallPack(String apkName, String packName, String path) {
		this(apkName, packName, path, false);
	}

	public InstallPack(String apk, String pack, String path, boolean keep, String packageName) {
		this.apkName = apk;
		this.packName = pack;
		this.path = path;
		this.keepApk = keep;
		this.installerPackage = packageName;
	}

	public void setReinstall(boolean reinstall) { this.reinstall = reinstall; }

	/**
	 * Signature and reinstall flag are left out of this text.
	 */
	public String toString() {
		return "{ apkName : " + apkName + " , packName :" + packName + " , path : " + path + " , KeepApk :" + keepApk
				+ " installerPackage:" + installerPackage + " }";
	}

	public String getApkName() {
		return this.apkName;
	}

	public String getPackName() {
		return this.packName;
	}

	public String getPath() {
		return this.path;
	}

	public boolean isKeepApk() {
		return this.keepApk;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String sign) {
		this.signature = sign;
	}

	public boolean isReinstall() {
		return reinstall;
	}

	public String getInstallerPackage() {
		return installerPackage;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof InstallPack))
			return false;

		// Requires a non-null packName on both objects.
		return ((InstallPack) obj).packName.equalsIgnoreCase(this.packName);

	}

	@Override
	public int hashCode() {
		// Lowercasing with Locale.ROOT keeps the hash in line with equalsIgnoreCase, so "Com.Foo"
		// and "com.foo" hash alike.
		return packName.toLowerCase(java.util.Locale.ROOT).hashCode();
	}

}
