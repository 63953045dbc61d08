/*
 * Home screen with three entries: one opens the system content picker for an image, and the other
 * two start the creations list and the more-apps screen. A picked image comes back through
 * onActivityResult, which copies it into the app's private files dir and then hands it to the
 * editor as a file URI. The copy must finish before the editor starts, because the editor is given
 * only that file's location.
 */
package com.welbevio.dpmygezpzo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends BaseActivity {
    /**
     * Request code that ties the picker's answer back to this screen in onActivityResult.
     */
    private static final int PICK_PHOTO = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TextView tveditphoto = findViewById(R.id.tveditphoto);
        tveditphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT with an image MIME type lets any installed app that can
                // supply images answer the pick.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        });

        TextView tvmycreation = findViewById(R.id.tvmycreation);
        tvmycreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(MainActivity.this, CreationActivity.class));
            }
        });

        TextView tvmoreapps = findViewById(R.id.tvmoreapps);
        tvmoreapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(MainActivity.this, MoreActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back without RESULT_OK or without data, and it is ignored
        // silently.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // EditActivity reads a file path, so the picked image is copied into the app's files
                File file = new File(getFilesDir(), "picked");
                // Every pick reuses the same file name, so each new photo overwrites the previous
                // copy. Try-with-resources closes both streams even when the copy throws.
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // Copies in 8 KB chunks until read signals the end of the stream.
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }

                Intent intent = new Intent().setClass(MainActivity.this, EditActivity.class);
                // Uri.fromFile gives a file-scheme URI whose path is the copy's absolute path.
                intent.setData(Uri.fromFile(file));
                startActivity(intent);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.this, "Couldn't handle this image, error", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
