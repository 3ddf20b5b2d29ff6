package com.sec.android.crop.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.samsung.android.gearnplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelections;

import java.io.Serializable;

/**
 * Shows the pattern picked on the colour-centric crop screen, filled with the colours taken
 * from the photo. Done returns RESULT_OK with the extras "color" (the colours), "pattern" (its
 * index) and "selections"; back returns RESULT_BACK, on which the crop screen stays open.
 */
public class ColorCentricSelectActivity extends Activity {
    /** The crop screen keeps itself open on this result code. */
    public static final int RESULT_BACK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int[] colors = intent.getIntArrayExtra("selectColors");
        int pattern = intent.getIntExtra("pattern", 0);
        Serializable selections = intent.getSerializableExtra("selections");

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        FrameLayout preview = new FrameLayout(this);
        content.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        if (selections instanceof ColorPickingBackgroundSelections && colors != null) {
            ColorPickingBackgroundSelections patterns = (ColorPickingBackgroundSelections) selections;
            if (pattern >= 0 && pattern < patterns.getFixedPatterns().size()) {
                ColorCentricListAdapter.showPattern(preview, patterns, patterns.getFixedPattern(pattern), colors);
            }
        }
        Button done = new Button(this);
        done.setId(R.id.action_done);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            Intent result = new Intent();
            result.putExtra("color", colors);
            result.putExtra("pattern", pattern);
            result.putExtra("selections", selections);
            setResult(RESULT_OK, result);
            finish();
        });
        content.addView(done);
        setContentView(content);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_BACK);
        finish();
    }
}
