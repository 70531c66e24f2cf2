/*
 * Hosts the main screen: a toolbar, a navigation drawer and a NavController-driven fragment host,
 * with a floating button whose icon and target follow the current destination. Drawer and options
 * menu items either launch separate activities (gallery picker, report folder picker, editor,
 * WelreRa screen, share chooser) or fall through to NavigationUI. Storage-gated actions go through
 * a PermissionHelper created in onCreate, which must exist before any menu or button handler runs.
 * When permission is missing, those actions show a Snackbar with a grant action, anchored on
 * snackbarAnchor. Results from the gallery and report pickers return through onActivityResult,
 * which either opens a chosen report file or forwards an image path to EditorActivity.
 */
package com.drarivan.pipetracker;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import app.common.io.files.FileUtils;

import app.storage.StorageDirs;
import app.tracker.core.util.permission.MessageCallback;
import app.tracker.core.util.permission.PermissionHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.drarivan.pipetracker.ui.editor.EditorActivity;
import com.drarivan.pipetracker.ui.welrera.WelreRaActivity;
import com.raldetia.ActivityRaldetia;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;

import lib.folderpicker.FolderPicker;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Coordinator layout assigned near the end of onCreate; every Snackbar in this class is
     * anchored on it, so it stays null until onCreate reaches that step.
     */
    public View snackbarAnchor;
    public static final int FLAG_NONE = 0;

    /**
     * Delegates to NavigationUI first, using the configuration built in onCreate; only if that
     * consumes nothing does the superclass handle the up action.
     */
    @Override
    public boolean onSupportNavigateUp() {
        Log.d("robin", "onSupportNavigateUp");
        final NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, appBarConfig) || super.onSupportNavigateUp();
    }

    /**
     * Items handled in the switch return true after acting. Any other id goes to NavigationUI,
     * which navigates to a destination with the same id, and its result is returned, so an
     * unmatched item reports false.
     */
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

            // Builds a plain-text send intent whose text is the recommendation string followed by
            // a store listing address derived from the package name, and shows it through a
            // chooser. Any exception is caught, and the item still reports handled.
            case R.id.nav_share:
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String shareMessage = "\n" + getString(R.string.let_me_recommend_you_this_application) + "\n\n";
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
                return NavigationUI.onNavDestinationSelected(item, Navigation.findNavController(this, R.id.nav_host_fragment));
        }
        return true;
    }


    /**
     * Needs read-storage permission. With it, this opens FolderPicker in file mode at the reports
     * directory and waits for REQ_CODE_OPEN_FOR_OPEN_REPORT, or tells the user when that directory
     * does not exist yet. Without it, it shows the rationale Snackbar, whose action requests the
     * permission.
     */
    public void openReportFiles() {
        Snackbar.make(snackbarAnchor, "test", Snackbar.LENGTH_SHORT).show();

        if (permissionManager.hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
            File dirOfReports = StorageDirs.reportsDir;
            if (dirOfReports.exists()) {
                Intent intent = new Intent(this, FolderPicker.class);
                intent.putExtra("title", "Select PDF file to open");
                intent.putExtra("location", dirOfReports.getAbsolutePath());
                intent.putExtra("pickFiles", true);
                startActivityForResult(intent, REQ_CODE_OPEN_FOR_OPEN_REPORT);
            } else {
                Toast.makeText(this,"No report files yet", Toast.LENGTH_SHORT).show();
                Snackbar.make(snackbarAnchor,"No report files yet", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            Snackbar snackbar = Snackbar.make(snackbarAnchor, getString(R.string.permission_rationale_read_storage), Snackbar.LENGTH_LONG);
            snackbar.setAction(R.string.grant, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The system answer to this request comes back through
                    // onRequestPermissionsResult, which forwards it to the same helper with this
                    // request code.
                    permissionManager.requestPermission("android.permission.READ_EXTERNAL_STORAGE", null, REQ_CODE_GRANT_FOR_OPEN_REPORT );
                }
            });
            snackbar.show();
        }
    }

    /**
     * Handles two independent cases by request code. A report picked in FolderPicker is opened
     * from the path in the data extra. An image chosen in the gallery activity reaches the editor
     * only when that activity returned REQ_CODE_OPEN_FOR_EDITOR_LOADED rather than RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("MainActivity", "requestCode: " + requestCode + ", resultCode: " + resultCode);

        if (requestCode == REQ_CODE_OPEN_FOR_OPEN_REPORT && resultCode == RESULT_OK) {
            String folderLocation = data.getExtras().getString("data");
            Log.w("folderLocation", folderLocation);
            FileUtils.openFile(this, folderLocation);
        }

        if (requestCode == REQ_CODE_OPEN_FOR_EDITOR && resultCode == REQ_CODE_OPEN_FOR_EDITOR_LOADED && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // An absent key yields the empty default, which the isEmpty check below treats as
                // no selection, so nothing is launched.
                String imagePath = extras.getString("image_path", "");
                Log.d("MainActivity", "imagePath: " + imagePath);
                if (!imagePath.isEmpty()) {
                    Intent intentForEditor = new Intent(this, EditorActivity.class);
                    // Passed under uri_string, the same key onCreate puts in the bundle when it
                    // sends a launch uri to the editor destination.
                    intentForEditor.putExtra("uri_string", imagePath);
                    startActivity(intentForEditor);
                }
            }
        }
    }


    /**
     * With read storage granted, this starts the gallery activity under REQ_CODE_OPEN_FOR_EDITOR,
     * so the chosen image comes back through onActivityResult. Otherwise it shows the same
     * rationale Snackbar as openReportFiles, but with its own grant request code.
     */
    public final void openGallery() {
        if (permissionManager.hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
            startActivityForResult(new Intent(this, ActivityRaldetia.class), REQ_CODE_OPEN_FOR_EDITOR);
        } else {
            Snackbar snackbar = Snackbar.make(snackbarAnchor, getString(R.string.permission_rationale_read_storage), Snackbar.LENGTH_LONG);
            snackbar.setAction(R.string.grant, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionManager.requestPermission("android.permission.READ_EXTERNAL_STORAGE", null, REQ_CODE_GRANT_FOR_EDITOR );
                }
            });
            snackbar.show();
        }
    }


    /**
     * Passes the request code and grant results on to PermissionHelper; the permissions array is
     * only logged.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("MainActivity", "onRequestPermissionsResult() called with: requestCode = [" + requestCode + "], permissions = [" + permissions + "], grantResults = [" + grantResults + "]");

        permissionManager.onRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * Order matters here. The toolbar must be the support action bar before
     * setupActionBarWithNavController runs, and the nav controller must exist before the
     * destination listener is added and the first navigation happens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FAB button
                NavController navController = Navigation.findNavController(MainActivity.this, R.id.nav_host_fragment);
                // On the editor destination, every permission in
                // PermissionHelper.REQUIRED_PERMISSIONS is needed before EditorActivity opens.
                // Anywhere else WelreRaActivity opens without a check.
                int destination = navController.getCurrentDestination().getId();
                if (destination == R.id.nav_menu_item_editor) {
                    if (permissionManager.hasPermissions(PermissionHelper.REQUIRED_PERMISSIONS)) {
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

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        // On these four top-level ids, onSupportNavigateUp() opens the drawer instead of navigating up.
        AppBarConfiguration.Builder appBarBuilder = new AppBarConfiguration.Builder(R.id.nav_info, R.id.nav_video, R.id.nav_menu_item_editor, R.id.nav_share);
        appBarBuilder.setOpenableLayout(drawer);
        appBarConfig = appBarBuilder.build();
        final NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfig);

        NavigationUI.setupWithNavController(navigationView, navController);

        navigationView.bringToFront();

        // Keeps the button icon in step with its click behavior: the gallery icon on the editor
        // destination and the camera icon elsewhere. The controller also calls this at once with
        // the current destination, so the icon is set at start.
        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
                Log.d("MainActivity", "onDestinationChanged, destination: " + destination);

                if (destination.getId() == R.id.nav_menu_item_editor) {
                    FloatingActionButton fab = findViewById(R.id.fab);
                    Log.d("MainActivity", "fab:" + fab);
                    fab.setImageResource(R.drawable.ic_menu_gallery);
                } else {
                    FloatingActionButton fab = findViewById(R.id.fab);
                    fab.setImageResource(R.drawable.ic_menu_camera);
                }
            }
        });

        // NavigationView keeps a single listener, so this replaces the one setupWithNavController set above.
        // Unmatched items still reach navigation through the default case.
        navigationView.setNavigationItemSelectedListener(this);

        // messageCallback is a field initializer, so it is already set when passed here; the
        // helper is ready before any handler that uses it can run.
        permissionManager = new PermissionHelper(messageCallback, this);

        // open the editor when the app was started with a data uri
        Intent intent = getIntent();
        Uri intentData = intent.getData();
        if (intentData == null) {
            // default
            navController.navigate(R.id.nav_info, null, null);
        } else {
            // intent message
            int destination = navController.getCurrentDestination().getId();
            // When the editor is already the current destination, popBackStack is called
            // instead of navigating there again with the uri.
            if (destination == R.id.nav_menu_item_editor) {
                Log.d("MainActivity", "will be multiple...");
                // Passing false keeps the editor entry and removes only the entries above it; the
                // launch uri is not handed to the editor in this branch.
                navController.popBackStack(R.id.nav_menu_item_editor, false);
            } else {
                Bundle bundle = new Bundle();
                // The uri is stored as a string under uri_string, the same key used for the
                // gallery image path in onActivityResult.
                bundle.putString("uri_string", intentData.toString() );
                navController.navigate(R.id.nav_menu_item_editor, bundle, null);
            }
        }

        String versionName ;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            // Expects the version TextView inside the first navigation header.
            // NameNotFoundException is only printed, and the text keeps its inflated value.
            TextView versionText = navigationView.getHeaderView(0).findViewById(R.id.text_version);
            versionText.setText("v" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        snackbarAnchor = findViewById(R.id.coordinatorLayout);
        // Logs the ads SDK version before initialization. Initialize is given a listener that
        // ignores completion, so nothing in onCreate waits for the SDK.
        StringBuilder versionLog = new StringBuilder().append("Google Mobile Ads SDK Version: ");
        Log.d("MainActivity", versionLog.append(MobileAds.getVersion()).toString());


        OnInitializationCompleteListener listener = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                // Not using callback
            }
        };

        MobileAds.initialize(this, listener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Gallery and reports are handled directly. Any other item is tried first as a navigation
     * destination and then by the superclass, and false is returned only when both decline.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("MainActivity", "onOptionsItemSelected item: " + item);

        int id = item.getItemId();
        if (id == R.id.menu_item_gallery) {
            openGallery();
        } else if (id == R.id.menu_item_reports) {
            openReportFiles();
        } else if (!NavigationUI.onNavDestinationSelected(item, Navigation.findNavController(this, R.id.nav_host_fragment)) && !super.onOptionsItemSelected(item)) {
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
    private static final int REQ_CODE_OPEN_FOR_EDITOR = 1001;
    /**
     * This is compared against the result code, not the request code: the gallery activity must
     * return this value for its image path to be forwarded.
     */
    private static final int REQ_CODE_OPEN_FOR_EDITOR_LOADED = 1003;
    /**
     * Request codes passed to PermissionHelper.requestPermission from the two grant Snackbar
     * actions.
     */
    private static final int REQ_CODE_GRANT_FOR_OPEN_REPORT = 101;
    private static final int REQ_CODE_GRANT_FOR_EDITOR = 102;


    /**
     * Built in onCreate and read by onSupportNavigateUp; it is null before onCreate.
     */
    public AppBarConfiguration appBarConfig;
    public PermissionHelper permissionManager;
    /**
     * Used for the floating button's missing-permission message and handed to PermissionHelper;
     * each message appears as a short Toast.
     */
    public MessageCallback messageCallback = new MessageCallback() {
        @Override
        public void showMessage(String msg) {
            Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    };

}
