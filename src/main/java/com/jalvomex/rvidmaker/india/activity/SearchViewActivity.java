/*
 * Collects a search keyword and, on the keyboard's search action, opens SearchActivity with it in
 * the "tag_search" extra. An empty entry shows a toast instead. The screen is kept on while this
 * activity is visible, and the back view forwards to onBackPressed.
 */
package com.jalvomex.rvidmaker.india.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import rvidmaker.com.R;

public class SearchViewActivity extends AppCompatActivity {

    //views
    private ImageView backButton;
    private EditText searchEditText;

    //variables
    private Activity activity;


    private void initViews() {
        backButton = findViewById(R.id.back);
        searchEditText = findViewById(R.id.search_bar_edit_text);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled. Other actions return false so the default editor
        // handling still applies.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String query = searchEditText.getText().toString();

            // isEmpty checks the text exactly as typed, so whitespace-only input passes;
            // SearchActivity trims it. No "notify" extra is added, so back from that screen
            // behaves normally.
            if (!query.isEmpty())
                startActivity(new Intent(activity, SearchActivity.class).putExtra("tag_search", query));
            else Toast.makeText(activity, R.string.enter_keyword, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is added to the window before setContentView; it lasts as long as the window is
        // visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_search_view);
        initViews();

        activity = this;
        backButton.setOnClickListener(v -> onBackClicked(v));

        searchEditText.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
    }
}
