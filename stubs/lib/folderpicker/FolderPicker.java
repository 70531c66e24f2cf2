// Stand-in for the folder picker library lib.folderpicker (not served by any registry): an
// activity that lists the folder in extra "location" (files too when extra "pickFiles" is true),
// titled by extra "title", and returns the picked path in extra "data" with RESULT_OK.
package lib.folderpicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FolderPicker extends AppCompatActivity {

    private final List<File> entries = new ArrayList<>();
    private File folder;
    private boolean pickFiles;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getStringExtra("title") != null) {
            setTitle(intent.getStringExtra("title"));
        }
        pickFiles = intent.getBooleanExtra("pickFiles", false);
        String location = intent.getStringExtra("location");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (!pickFiles) {
            Button select = new Button(this);
            select.setText("Select this folder");
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(folder);
                }
            });
            root.addView(select);
        }
        listView = new ListView(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File entry = entries.get(position);
                if (entry.isDirectory()) {
                    show(entry);
                } else {
                    pick(entry);
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        show(location != null ? new File(location) : Environment.getExternalStorageDirectory());
    }

    /** Lists the folder's subfolders (and files when picking files), with ".." first to go up. */
    private void show(File dir) {
        folder = dir;
        entries.clear();
        List<String> labels = new ArrayList<>();
        if (dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            labels.add("..");
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory() || pickFiles) {
                    entries.add(file);
                    labels.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }

    private void pick(File file) {
        setResult(RESULT_OK, new Intent().putExtra("data", file.getAbsolutePath()));
        finish();
    }
}
