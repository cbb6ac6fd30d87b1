/*
 * Returns this app's signing signature as a character string. It lists every installed package
 * with its signatures and matches the package name of SB.context, returning null when no listed
 * package matches.
 */
package genius.android;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;

public class SignUtils {
    public static String getSign(){
        PackageManager pManager = SB.context.getPackageManager();
        List<PackageInfo> appList = pManager.getInstalledPackages(PackageManager.GET_SIGNATURES);

        Iterator<PackageInfo> iter =  appList.iterator();
        String curPackage;
        while(iter.hasNext()) {
            PackageInfo packageinfo = iter.next();
            curPackage = packageinfo.packageName;
            if(curPackage.equals(SB.context.getPackageName())){
                // Only the first signature is returned.
                return packageinfo.signatures[0].toCharsString();
            }
        }
        return null;
    }
}
