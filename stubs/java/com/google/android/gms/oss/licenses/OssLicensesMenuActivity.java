package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * STAND-IN for play-services-oss-licenses' OssLicensesMenuActivity (not served by any registry):
 * a plain list of the open-source libraries the app is built with and their licences. The title
 * comes from the "title" extra, as with the real activity.
 */
public class OssLicensesMenuActivity extends AppCompatActivity {

    static final String[] LICENSES = {
            "AndroidX libraries — Apache License 2.0",
            "Material Components for Android — Apache License 2.0",
            "AndroidAnnotations API — Apache License 2.0",
            "Lottie for Android — Apache License 2.0",
            "Kotlin standard library — Apache License 2.0",
            "kotlinx.coroutines — Apache License 2.0",
            "Firebase / Google Play services — Android Software Development Kit License",
            "AppsFlyer Android SDK — AppsFlyer SDK License",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LICENSES));
        setContentView(list);
    }
}
