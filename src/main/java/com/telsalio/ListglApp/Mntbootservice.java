package com.telsalio.ListglApp;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.telsalio.ListglApp.util.LicenseCallback;
import com.telsalio.ListglApp.util.LicenseHelper;
import com.telsalio.ListglApp.util.PurchaseItem;
import com.telsalio.ListglApp.util.SdCardMover;

/**
 * Started at boot: refreshes the licence and, when "Mntboot" is on and the licence holds, mounts
 * the card's folders with the main screen's mount code.
 */
public class Mntbootservice extends Service {
	SharedPreferences prefs;
	String signatureText, androidIdValue;
	LicenseHelper mountSession;
	LicenseCallback mountListener;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		prefs = getSharedPreferences("Setting_mntFolder", MODE_PRIVATE);
		androidIdValue = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		try {
			signatureText = new String(getPackageManager().getPackageInfo("com.telsalio.ListglApp", PackageManager.GET_SIGNATURES).signatures[0].toChars());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mountListener = new LicenseCheckCallback(this);
		mountSession = new LicenseHelper(this);
		mountSession.startSetup(new ServiceMountCallback(this));
		if (prefs.getBoolean("Mntboot", false) && androidIdValue.equals(SdCardMover.decrypt(signatureText, prefs.getString("vid", ""))))
			ListglAppActivity.mountSdCard(prefs);
		stopSelf();
		return START_NOT_STICKY;
	}

	boolean isSignedBy(PurchaseItem purchase) {
		return ListglAppActivity.verifyPurchase();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
