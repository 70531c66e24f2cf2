package com.drarivan.pipetracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.AppOpsManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.storage.StorageDirs;
import app.tracker.core.util.permission.MessageCallback;
import app.tracker.core.util.permission.PermissionHelper;

import c.b.c.i_2;
import c.i.b.o;
import c.r.f_2;
import c.r.j;
import c.r.j$a;
import c.r.u.d_2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.drarivan.pipetracker.ui.editor.EditorActivity;
import com.drarivan.pipetracker.ui.welrera.WelreRaActivity;
import com.raldetia.ActivityRaldetia;

import d.e.b.a.a.p;
import d.e.b.a.a.w.a.l2;
import d.e.b.a.a.w.a.m2;
import d.e.b.a.a.w.a.o2;
import d.e.b.a.a.w.a.p2;
import d.e.b.a.a.w.a.q;
import d.e.b.a.h.a.cv;
import d.e.b.a.h.a.h40;
import d.e.b.a.h.a.ld0;
import d.e.b.a.h.a.rt;
import d.e.b.a.h.a.xd0;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Objects;
import java.util.Set;

import lib.folderpicker.FolderPicker;

public class MainActivity extends i_2
        implements NavigationView.OnNavigationItemSelectedListener {

    public View snackbarAnchor;
    public static final int FLAG_NONE = 0;

    @Override
    public boolean L() {
        Log.d("robin", "onSupportNavigateUp");
        final f_2 navController = AppOpsManagerCompat.q(this, R.id.nav_host_fragment);
        c.r.u.c_2 appBarConfiguration2 = appBarConfig;
        DrawerLayout mOpenableLayout = appBarConfiguration2.b;
        c.r.i_2 currentDestination = navController.d();
        Set<Integer> mTopLevelDestinations = appBarConfiguration2.a;

        boolean handled = false;
        if (mOpenableLayout != null && currentDestination != null && AppOpsManagerCompat.J(currentDestination, mTopLevelDestinations)) {
            final View dra = mOpenableLayout.d(8388611);
            if (dra != null) {
                mOpenableLayout.n(dra, true); // opens LEFT drawer
                handled =  true;
            } else {
                // A drawer layout without a view at that gravity throws here instead of falling
                // through to the other branches.
                throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.i(8388611));
            }

        } else if (navController.e() == 1) {
            c.r.i_2 currentDestination2 = navController.d();
            int destId = currentDestination2.h;
            // Walks up from the current destination. The first parent whose o differs from the id
            // below it gets the deep link, and destId holds that id at each step.
            for (j parent = currentDestination2.g;
                 parent != null; parent = parent.g) {
                if (parent.o != destId) {
                    Intent intent;
                    Context context = navController.a_4;
                    // Relaunches the same Activity class when possible. Otherwise it uses the
                    // package launch intent, or an empty Intent when the package has none.
                    if (context instanceof Activity) {
                        intent = new Intent(context, context.getClass());
                    } else {
                        PackageManager pm = context.getPackageManager();
                        intent = pm.getLaunchIntentForPackage(context.getPackageName());
                        if (intent == null) {
                            intent = new Intent();
                        }
                    }

                    intent.addFlags(268468224);
                    j graph;
                    int destinationId;
                    ArrayDeque<c.r.i_2> deepLinkIds;
                    if (navController.d_4 == null) {
                        throw new IllegalStateException("You must call setGraph() before calling getGraph()");
                    }

                    c.r.i_2 node = null;
                    graph = navController.d_4;
                    destinationId = parent.h;
                    deepLinkIds = new ArrayDeque<c.r.i_2>();
                    deepLinkIds.add(graph);

                    // breadth-first search of the graph for the parent destination
                    while (!deepLinkIds.isEmpty() && node == null) {
                        c.r.i_2 possibleMatch = (c.r.i_2) deepLinkIds.poll();
                        if (possibleMatch.h == destinationId) {
                            node = possibleMatch;
                        } else if (possibleMatch instanceof j) {
                            j parentNode = (j) possibleMatch;
                            j$a children = (new c.r.j$a(parentNode));

                            while (children.hasNext()) {
                                c.r.i_2 child = (c.r.i_2) children.next();
                                deepLinkIds.add(child);
                            }
                        }
                    }

                    // The queue empties without a match only when the parent id is absent from the
                    // graph.
                    if (node == null) {
                        throw new IllegalArgumentException("navigation destination " + c.r.i_2.j(context, destinationId) + " is unknown to this NavController");
                    }

                    // The extra is read back at once, and null is treated as a missing
                    // destination.
                    intent.putExtra("android-support-nav:controller:deepLinkIds", node.h());
                    if (intent.getIntArrayExtra("android-support-nav:controller:deepLinkIds") == null) {
                        throw new IllegalStateException("You must call setDestination() before constructing the deep link");
                    }

                    o taskStackBuilder = new o(context);
                    taskStackBuilder.g(new Intent(intent));

                    // Every intent on the stack carries the original deep-link intent, so the
                    // rebuilt activities can read it.
                    for (int i = 0; i < taskStackBuilder.f.size(); ++i) {
                        taskStackBuilder.f.get(i).putExtra("android-support-nav:controller:deepLinkIntent", intent);
                    }

                    taskStackBuilder.i();

                    // navController.b may be null, so the finish is conditional; it happens after
                    // the new task is started.
                    Activity activity = navController.b;
                    if (activity != null) {
                        activity.finish();
                    }
                    handled = true;
                    // Only the first qualifying parent is used.
                    break;
                }


                destId = parent.h;
            }
        } else {
            handled = navController.h();

        }

        return handled || super.L();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Log.d("MainActivity", "onNavigationItemSelected item: " + item);
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.menu_item_gallery:
                openGallery();
                break;
            case R.id.nav_menu_item_reports:
                openReportFiles();
                break;
            case R.id.menu_item_facebook:
                Toast.makeText(this, "Will be available soon", Toast.LENGTH_SHORT).show();
                break;
            case R.id.menu_item_welrera:
                startActivity(new Intent(this, WelreRaActivity.class));
                break;

            case R.id.nav_share:
                // Any exception while sharing is ignored, and the item still counts as handled.
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String shareMessage = "\n" + getString(R.string.let_me_recommend_you_this_application) + "\n\n";
                    // The message is a newline, the recommendation text, a blank line, then the
                    // store address built from this package name.
                    shareMessage = shareMessage + Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()) + "\n\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.choose_one)));
                } catch (Exception e) {
                }
                break;
            case R.id.nav_menu_item_editor:
                startActivity(new Intent(this, EditorActivity.class));
                break;
            default:
                // Items without a case go to navigation, and its result is returned as is.
                return AppOpsManagerCompat.N(item, AppOpsManagerCompat.q(this, R.id.nav_host_fragment));
        }
        return true;
    }


    public void openReportFiles() {
        Snackbar.i(snackbarAnchor, "test", Snackbar.LENGTH_SHORT).l();

        // Without read permission a rationale snackbar offers a grant action. It requests with
        // REQ_CODE_GRANT_FOR_OPEN_REPORT, and the answer reaches permissionManager via
        // onRequestPermissionsResult.
        if (permissionManager.hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
            File dirOfReports = StorageDirs.reportsDir;
            if (dirOfReports.exists()) {
                Intent intent = new Intent(this, FolderPicker.class);
                intent.putExtra("title", "Select PDF file to open");
                intent.putExtra("location", dirOfReports.getAbsolutePath());
                intent.putExtra("pickFiles", true);
                // The chosen path comes back in onActivityResult under this request code as the
                // "data" extra.
                startActivityForResult(intent, REQ_CODE_OPEN_FOR_OPEN_REPORT);
            } else {
                Toast.makeText(this,"No report files yet", Toast.LENGTH_SHORT).show();
                Snackbar.i(snackbarAnchor,"No report files yet", Snackbar.LENGTH_SHORT).l();
            }
        } else {
            Snackbar snackbar = Snackbar.i(snackbarAnchor, getString(R.string.permission_rationale_read_storage), Snackbar.LENGTH_LONG);
            snackbar.j(R.string.grant, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionManager.requestPermission("android.permission.READ_EXTERNAL_STORAGE", null, REQ_CODE_GRANT_FOR_OPEN_REPORT );
                }
            });
            snackbar.l();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("MainActivity", "requestCode: " + requestCode + ", resultCode: " + resultCode);

        if (requestCode == REQ_CODE_OPEN_FOR_OPEN_REPORT && resultCode == RESULT_OK) {
            String folderLocation = data.getExtras().getString("data");
            Log.w("folderLocation", folderLocation);
            d.e.b.b.a.f(this, folderLocation);
        }

        // The result code, not RESULT_OK, must equal REQ_CODE_OPEN_FOR_EDITOR_LOADED for the
        // editor to open. An empty or missing image_path is ignored.
        if (requestCode == REQ_CODE_OPEN_FOR_EDITOR && resultCode == REQ_CODE_OPEN_FOR_EDITOR_LOADED && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                String imagePath = extras.getString("image_path", "");
                Log.d("MainActivity", "imagePath: " + imagePath);
                if (!imagePath.isEmpty()) {
                    Intent intentForEditor = new Intent(this, EditorActivity.class);
                    // "uri_string" is the same key onCreate uses when handing an incoming data uri
                    // to the editor destination.
                    intentForEditor.putExtra("uri_string", imagePath);
                    startActivity(intentForEditor);
                }
            }
        }
    }


    public final void openGallery() {
        if (permissionManager.hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
            // The result is handled in onActivityResult under REQ_CODE_OPEN_FOR_EDITOR.
            startActivityForResult(new Intent(this, ActivityRaldetia.class), REQ_CODE_OPEN_FOR_EDITOR);
        } else {
            Snackbar snackbar = Snackbar.i(snackbarAnchor, getString(R.string.permission_rationale_read_storage), Snackbar.LENGTH_LONG);
            snackbar.j(R.string.grant, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionManager.requestPermission("android.permission.READ_EXTERNAL_STORAGE", null, REQ_CODE_GRANT_FOR_EDITOR );
                }
            });
            snackbar.l();
        }
    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("MainActivity", "onRequestPermissionsResult() called with: requestCode = [" + requestCode + "], permissions = [" + permissions + "], grantResults = [" + grantResults + "]");

        // Grant results are only forwarded; permissionManager acts on the request code.
        permissionManager.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        G().y(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FAB button
                c.r.f_2 navController = AppOpsManagerCompat.q(MainActivity.this, R.id.nav_host_fragment);
                // On the editor destination, every permission in
                // PermissionHelper.requiredPermissions is needed before EditorActivity opens.
                // Anywhere else WelreRaActivity opens without a check.
                int destination = navController.d().h;
                if (destination == R.id.nav_menu_item_editor) {
                    if (permissionManager.hasPermissions(PermissionHelper.requiredPermissions)) {
                        startActivity(new Intent(MainActivity.this, EditorActivity.class));
                    } else {
                        Log.d("MainActivity", "startCreateReport(), some permission was not granted, can't start create report");
                        messageCallback.showMessage("Please grant all needed permissions");
                    }
                } else {
                    startActivity(new Intent(MainActivity.this, WelreRaActivity.class));
                }

            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        // On these four top-level ids, L() opens the drawer instead of navigating up.
        c.r.u.c_2.b_2 appBarBuilder = new c.r.u.c_2.b_2(R.id.nav_info, R.id.nav_video, R.id.nav_menu_item_editor, R.id.nav_share);
        appBarBuilder.b = drawer;
        appBarConfig = new c.r.u.c_2(appBarBuilder.a, drawer, null, null);
        final f_2 navController = AppOpsManagerCompat.q(this, R.id.nav_host_fragment);
        navController.a(new c.r.u.b_2(this, appBarConfig));

        navigationView.setNavigationItemSelectedListener(new d_2(navController, navigationView));
        WeakReference<NavigationView> weakRef = new WeakReference<NavigationView>(navigationView);
        navController.a(new c.r.u.e_2(weakRef, navController));

        navigationView.bringToFront();

        navController.a(new f_2.b_2() {
            @Override
            public void a(f_2 controller, c.r.i_2 destination, Bundle arguments) {
                Log.d("MainActivity", "onDestinationChanged, destination: " + destination);

                // Keeps the FAB icon in step with what a click does: gallery icon on the editor,
                // camera icon elsewhere.
                if (destination.h == R.id.nav_menu_item_editor) {
                    FloatingActionButton fab = findViewById(R.id.fab);
                    Log.d("MainActivity", "fab:" + fab);
                    fab.setImageResource(R.drawable.ic_menu_gallery);
                } else {
                    FloatingActionButton fab = findViewById(R.id.fab);
                    fab.setImageResource(R.drawable.ic_menu_camera);
                }
            }
        });

        // NavigationView keeps a single listener, so this replaces the d_2 one set above.
        // Unmatched items still reach navigation through the default case.
        navigationView.setNavigationItemSelectedListener(this);

        // Created before any menu, FAB or result callback can use it. messageCallback is a field
        // initializer, so it is already set here.
        permissionManager = new PermissionHelper(messageCallback, this);

        // open the editor when the app was started with a data uri
        Intent intent = getIntent();
        Uri intentData = intent.getData();
        if (intentData == null) {
            // default
            navController.f(R.id.nav_info, null, null);
        } else {
            // intent message
            int destination = navController.d().h;
            // When the editor is already the current destination, navController.i is called
            // instead of navigating there again with the uri.
            if (destination == R.id.nav_menu_item_editor) {
                Log.d("MainActivity", "will be multiple...");
                navController.i(R.id.nav_menu_item_editor, false);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("uri_string", intentData.toString() );
                navController.f(R.id.nav_menu_item_editor, bundle, null);
            }
        }

        String versionName ;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            // Expects the version TextView inside the first child of the navigation header.
            // NameNotFoundException is only printed, and the text keeps its inflated value.
            TextView tv = (TextView)navigationView.l_2.g.getChildAt(0).findViewById(R.id.text_version);
            tv.setText("v" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        snackbarAnchor = findViewById(R.id.coordinatorLayout);
        StringBuilder versionLog = new StringBuilder().append("Google Mobile Ads SDK Version: ");
        p2.b();
        // TextUtils.split takes a regex, hence the escaped dot: "21.1.0" gives 21, 1, 0. Any other
        // part count, or a non-numeric part, gives 0, 0, 0.
        String[] versionParts = TextUtils.split("21.1.0", "\\.");
        p sdkVersion;
        if (versionParts.length != 3) {
            sdkVersion = new p(0, 0, 0);
        } else {
            try {
                sdkVersion = new p(Integer.parseInt(versionParts[0]), Integer.parseInt(versionParts[1]), Integer.parseInt(versionParts[2]));
            } catch (NumberFormatException e) {
                sdkVersion = new p(0, 0, 0);
            }
        }
        Log.d("MainActivity", versionLog.append(sdkVersion).toString());


        d.e.b.a.a.v.c_2 listener = new d.e.b.a.a.v.c_2() {
            @Override
            public void a(d.e.b.a.a.v.b_2 status) {
                // Not using callback
            }
        };

        p2 adsManager = p2.b();
        // The first caller sets d_4 and continues. Once d_4 is set, later callers (for example a
        // recreated activity) only add their listener and return; when e is set they call a() and
        // return. Those returns end onCreate, so code placed after this block would be skipped.
        synchronized (adsManager.b) {
            if (adsManager.d_4) {
                // Adding listener to list of listeners that is to be notified when initialization is complete.
                adsManager.c.add(listener);
                return;
            }

            if (adsManager.e) {
                adsManager.a();
                return;
            }

            adsManager.d_4 = true;
            // Adding listener to list of listeners that is to be notified when initialization is complete.
            adsManager.c.add(listener);
        }
        // d_4 is checked and set under the first lock, so only one caller reaches this block.
        synchronized (adsManager.f) {
            try {
                adsManager.e(this);
                adsManager.g.s0(new o2(adsManager));
                adsManager.g.J0(new h40());
                // requireNonNull throws NullPointerException, which the RemoteException catch does
                // not cover.
                Objects.requireNonNull(adsManager.h);
                Objects.requireNonNull(adsManager.h);
            } catch (RemoteException e) {
                xd0.h("MobileAdsSettingManager initialization failed", e);
            }

            rt.c(this);

            // There are three paths. The ld0.a executor runs when cv.a and rt.H7 are both true,
            // and the ld0.b executor when cv.b and rt.H7 are. Otherwise initialization runs right
            // here on the main thread.
            if ((Boolean) cv.a.e() && ((Boolean) q.a.d.a(rt.H7))) {
                xd0.b("Initializing on bg thread");
                ld0.a.execute(new l2(adsManager, this, listener));
            } else if (((Boolean) cv.b.e()) && ((Boolean) q.a.d.a(rt.H7))) {
                ld0.b.execute(new m2(adsManager, this, listener));
            } else {
                xd0.b("Initializing on calling thread");
                adsManager.d(this);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("MainActivity", "onOptionsItemSelected item: " + item);

        int id = item.getItemId();
        if (id == R.id.menu_item_gallery) {
            openGallery();
        } else if (id == R.id.menu_item_reports) {
            openReportFiles();
        } else if (!AppOpsManagerCompat.N(item, AppOpsManagerCompat.q(this, R.id.nav_host_fragment)) && !super.onOptionsItemSelected(item)) {
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("MainActivity", "onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("MainActivity", "onStop()");

    }


    /**
     * constants
     */
    private static final int REQ_CODE_OPEN_FOR_OPEN_REPORT = 1002;
    /**
     * 1001 and 1002 are request codes for activity results, and 101 and 102 are permission request
     * codes, handled in different callbacks. 1003 is compared against resultCode, so the gallery
     * activity must return it.
     */
    private static final int REQ_CODE_OPEN_FOR_EDITOR = 1001;
    private static final int REQ_CODE_OPEN_FOR_EDITOR_LOADED = 1003;
    private static final int REQ_CODE_GRANT_FOR_OPEN_REPORT = 101;
    private static final int REQ_CODE_GRANT_FOR_EDITOR = 102;


    public c.r.u.c_2 appBarConfig;
    public PermissionHelper permissionManager;
    public MessageCallback messageCallback = new MessageCallback() {
        @Override
        public void showMessage(String msg) {
            Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    };

}
