/*
 * On creation, shows its layout and then immediately starts an external viewer for image content,
 * passing a crop extra, under request code 1.
 */
package ir.norleria.android.views.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ir.norleria.android.R;

import java.io.File;

public class ImageEditorActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The data is a file URI built from a fixed path, with the type set to any image.
        File file = new File("/image/*");
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 1);
    }

}
