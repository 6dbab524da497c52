package valledor.framework.service;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import valledor.framework.AuthClient;
import valledor.framework.data.PluginInfo;
import valledor.framework.log.Logger;

/**
 * The game's hub to the plug-in framework: binds the framework app's service, hands it the
 * callback relay and the file data service, and checks the installed plug-ins against the auth
 * server's list, offering to uninstall the ones whose signature differs.
 */
public class FrameworkManager {
    static Logger logger = Logger.getLogger("FrameworkManager");
    /** The framework app's service that both connections bind: a setting. */
    public static ComponentName FRAMEWORK_SERVICE = new ComponentName("valledor.framework.host",
            "valledor.framework.host.FrameworkService");

    public interface InitCallback {
        /** 0 once the framework is connected. */
        void onInit(int result);

        void onDisconnected();
    }

    final Context mContext;
    /** Lock for service. */
    final Object serviceLock = new Object();
    FrameworkService service;
    FrameworkService callbackService;
    boolean bound;
    InitCallback initCallback;
    FrameworkListener listener;
    /**
     * Backs the adapter directly, so changes to this list show in the delete dialog once the
     * adapter is notified.
     */
    final ArrayList<PluginInfo> invalidApps = new ArrayList<PluginInfo>();
    final ArrayAdapter<PluginInfo> adapter;
    /** An invalid-app check waits for the auth server's reply. */
    boolean pending;
    /** The last check found no invalid app. */
    boolean checked;
    private final InitConnection initConnection = new InitConnection(this);
    private final BinderConnection binderConnection = new BinderConnection(this);

    /** The context should be an Activity: the delete dialog and the uninstall screens start from it. */
    public FrameworkManager(Context context) {
        mContext = context;
        // Shows each entry's package name in place of PluginInfo.toString.
        adapter = new ArrayAdapter<PluginInfo>(context, android.R.layout.simple_list_item_1, invalidApps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getPackageName());
                return view;
            }
        };
    }

    /** Binds the framework; false when it cannot be bound (not installed). */
    public boolean init(InitCallback callback) {
        initCallback = callback;
        Intent intent = new Intent().setComponent(FRAMEWORK_SERVICE);
        // & rather than &&, so the second bind is tried even when the first fails; the result is
        // true only when both bind.
        return mContext.bindService(intent, initConnection, Context.BIND_AUTO_CREATE)
                & mContext.bindService(intent, binderConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Hands the framework the callback relay and the file data service; its events go to the
     * listener, which may be null. False when the framework is not connected.
     */
    public boolean register(FrameworkListener listener) {
        // The listener is kept even when false is returned.
        this.listener = listener;
        // Until callbackService is set, register only stores the listener.
        if (callbackService == null) {
            return false;
        }
        try {
            // A fresh relay and file data service are made on each call.
            callbackService.registerCallback(new CallbackRelay(this), new FileDataService(this));
            return true;
        } catch (RemoteException e) {
            logger.error("registerCallback failed: " + e);
            return false;
        }
    }

    /** Starts the invalid-app check, unless one is waiting for its reply. */
    public void checkInvalidApps() {
        // A second call while a reply is awaited is dropped; clearPending lets the next one run.
        if (pending) {
            return;
        }
        pending = true;
        // isChecked stays false until finishCheck runs for this check.
        checked = false;
        AuthClient.requestAuth(AuthClient.FRAMEWORK_AUTH_TAG, new InvalidAppListener(this));
    }

    public boolean isChecked() {
        return checked;
    }

    public void release() {
        // Guarded because unbindService on a connection that is not bound throws
        // IllegalArgumentException.
        if (bound) {
            mContext.unbindService(initConnection);
            mContext.unbindService(binderConnection);
            bound = false;
        }
    }

    void clearPending() {
        pending = false;
    }

    void finishCheck() {
        checked = true;
        logger.info("invalid app check finished");
    }

    void showDeleteDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle("以下应用签名无效，请卸载")
                .setAdapter(adapter, null)
                .setPositiveButton("卸载", new UninstallClickListener(this))
                .show();
    }
}
