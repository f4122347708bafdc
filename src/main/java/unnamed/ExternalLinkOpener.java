/*
 * Opens URLs in whichever system app handles ACTION_VIEW, starting it through the ActivityHost. It
 * also creates a NetClient sized by the config's netThreads.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class ExternalLinkOpener implements NetService {
    
    public final ActivityHost host;
    public NetClient helper;
    
    public ExternalLinkOpener(ActivityHost host, AppConfig config) {
        this.host = host;
        this.helper = new NetClient(config.netThreads);
    }
    
    @Override
    public boolean openUrl(String url) {
        Uri u = Uri.parse(url);
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, u);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            if (!(this.host.getContext() instanceof Activity)) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            this.host.startActivity(i);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
    
}
