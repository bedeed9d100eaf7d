/*
 * Lets the user set a stored systolic/diastolic reference pair in UserSettings, then opens
 * EcgMeasure. The pair can come from typed values in showParamDialog or from one of five preset
 * levels in showGradeDialog. The stored grade is the shared state that ties these paths together:
 * a value in 0..4 means a preset level, and any other value means custom numbers. The code writes
 * -1 for custom. updateParamViews and showParamDialog both branch on that grade. Every successful
 * path ends in startMeasure, which hands off to EcgMeasure and closes this screen.
 */
package com.melrenia.wearheart.healthy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.utils.StringUtils2;

import settings.UserSettings;

public class EcgJiaozhun extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView par1View;
    private TextView par2View;

    private UserSettings dataManager;
    private Handler handler;
    private int defaultSystolic = 120;
    private int defaultDiastolic = 70;
    /**
     * Working selection for the level dialog. It starts at 2 and keeps the last tapped item
     * between dialogs. showGradeDialog overwrites it with the stored grade whenever that grade
     * lies in 0..4.
     */
    int grade = 2;

    /**
     * Builds the custom-value dialog. Each field has a clear icon that is hidden while the field
     * is empty, and tapping the icon empties its field.
     */
    void showParamDialog() {
        int par1 = dataManager.getCalibrationSystolic();
        int par2 = dataManager.getCalibrationDiastolic();

        View view = LayoutInflater.from(EcgJiaozhun.this).inflate(R.layout.dialog_jiaozhun, null);
        final EditText editText1 = view.findViewById(R.id.editText1);
        final ImageView imageView1 = view.findViewById(R.id.imageView1);
        final ImageView imageView2 = view.findViewById(R.id.imageView2);
        final EditText editText2 = view.findViewById(R.id.editText2);

        editText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    imageView1.setVisibility(View.GONE);
                } else {
                    imageView1.setVisibility(View.VISIBLE);
                }
            }
        });

        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText1.setText("");
            }
        });


        editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    imageView2.setVisibility(View.GONE);
                } else {
                    imageView2.setVisibility(View.VISIBLE);
                }
            }
        });

        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText2.setText("");
            }
        });

        // Prefills the fields only when the stored grade is outside 0..4, which is the case after
        // a custom pair was saved with grade -1. After a preset pick the fields start empty, even
        // though the preset numbers are stored.
        if (dataManager.getGrade() < 0 || dataManager.getGrade() > 4) {
            editText1.setText(String.valueOf(par1));
            editText2.setText(String.valueOf(par2));
        }

        // The positive button gets a null listener here, so the builder attaches no save action.
        // The real handler is installed after show().
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(getString(R.string.dialog_yes), null)
                .setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();

        dialog.setTitle(getString(R.string.jiaozhun_dailog_title));
        dialog.show();

        //解决editText没输入时点击确定会关闭对话框
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // getButton returns the button only after show(), so this call must follow it. A listener
        // set directly on the button replaces the dialog's own click handling, which would
        // otherwise dismiss the dialog. That is what keeps the dialog open while a toast reports
        // bad input.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(editText1.getText()) || TextUtils.isEmpty(editText2.getText())) {
                    //内容为空
                    Toast.makeText(EcgJiaozhun.this, getString(R.string.jiaozhun_dailog_title), Toast.LENGTH_SHORT).show();
                } else {
                    if (StringUtils2.isNumeric(editText1.getText().toString().trim())
                            && StringUtils2.isNumeric(editText2.getText().toString().trim())) {
                        int systolic = Integer.valueOf(editText1.getText().toString().trim());
                        int diastolic = Integer.valueOf(editText2.getText().toString().trim());
                        // Both bounds are inclusive: systolic 50..300 and diastolic 30..200. For
                        // example, 49/80 or 120/201 is rejected with a toast and the dialog stays
                        // open.
                        if ((systolic >= 50 && systolic <= 300)
                                && (diastolic >= 30 && diastolic <= 200)) {
                            // Compares against the currently stored systolic value, which after a
                            // preset pick is the preset number. With 120 stored, entering 145
                            // gives 25 and needs confirmation, while entering 130 gives 10 and
                            // saves at once.
                            int diff = Math.abs(dataManager.getCalibrationSystolic() - systolic);

                            System.out.println("输出绝对值 = " + (Math.abs(dataManager.getCalibrationSystolic() - systolic)));

                            if (diff > 20) {
                                showConfirmDialog(systolic, diastolic);
                            } else {
                                dataManager.setCalibrationSystolic(systolic);
                                dataManager.setCalibrationDiastolic(diastolic);
                                // Grade -1 marks the stored pair as custom, which later switches
                                // updateParamViews and showParamDialog to numeric mode.
                                dataManager.setGrade(-1);
                                startMeasure();
                            }

                            // Closes the input dialog on both paths. In the confirmation path
                            // nothing has been saved yet, so declining the confirmation discards
                            // the entered pair.
                            dialog.dismiss();
                        } else {
                            //内容超过范围
                            Toast.makeText(EcgJiaozhun.this, getString(R.string.jiaozhun_dailog_title), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //非数字
                        Toast.makeText(EcgJiaozhun.this, getString(R.string.jiaozhun_dailog_title), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Second step for a change of more than 20. Only the positive button persists the pair and
     * marks it custom, the same writes the direct path makes; the negative button does nothing.
     */
    void showConfirmDialog(final int systolic, final int diastolic) {

        String string = getString(R.string.healthy_jiaozhun_prompt);

        new AlertDialog.Builder(this).setTitle(getString(R.string.healthy_prompt_title)).setMessage(string)
                .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dataManager.setCalibrationSystolic(systolic);
                        dataManager.setCalibrationDiastolic(diastolic);
                        dataManager.setGrade(-1);
                        startMeasure();
                    }
                })
                .setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }


    /**
     * Launches EcgMeasure after a 200 ms delay, with measure_type set to "jiaozhun", then finishes
     * this activity. Because of that, the summary views here are never refreshed after a save.
     * onDestroy removes the pending runnable if the activity goes away first.
     */
    void startMeasure() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent();
                intent.setClass(EcgJiaozhun.this, EcgMeasure.class);
                intent.putExtra("measure_type", "jiaozhun");
                startActivity(intent);

                finish();
            }
        }, 200);
    }

    void showGradeDialog() {
        String[] items = {
                getString(R.string.user_par_state0),
                getString(R.string.user_par_state1),
                getString(R.string.user_par_state2),
                getString(R.string.user_par_state3),
                getString(R.string.user_par_state4)
        };

        System.out.println("默认值 = " + dataManager.getGrade());

        // Preselects the stored level only if it is a preset. With a custom grade such as -1, the
        // list opens on the field's current value, which is initially 2.
        if (dataManager.getGrade() >= 0 && dataManager.getGrade() <= 4) {
            grade = dataManager.getGrade();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.jiaozhun_grade));
        // Tapping an item only updates the field; nothing is stored until the positive button is
        // pressed. The default branch ignores any index outside 0..4.
        builder.setSingleChoiceItems(items, grade, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        grade = 0;
                        break;
                    case 1:
                        grade = 1;
                        break;
                    case 2:
                        grade = 2;
                        break;
                    case 3:
                        grade = 3;
                        break;
                    case 4:
                        grade = 4;
                        break;
                    default:
                        break;
                }
            }
        });

// 添加确定按钮
        builder.setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                System.out.println("输出002 = " + grade);

                // Stores the chosen level and overwrites the stored pair with its preset; for
                // example, level 3 writes 140 and 80. Later custom entries are compared against
                // these numbers.
                dataManager.setGrade(grade);

                switch (grade) {
                    case 0:
                        dataManager.setCalibrationSystolic(90);
                        dataManager.setCalibrationDiastolic(55);
                        break;
                    case 1:
                        dataManager.setCalibrationSystolic(100);
                        dataManager.setCalibrationDiastolic(65);
                        break;
                    case 2:
                        dataManager.setCalibrationSystolic(120);
                        dataManager.setCalibrationDiastolic(70);
                        break;
                    case 3:
                        dataManager.setCalibrationSystolic(140);
                        dataManager.setCalibrationDiastolic(80);
                        break;
                    case 4:
                        dataManager.setCalibrationSystolic(160);
                        dataManager.setCalibrationDiastolic(90);
                        break;
                }
                startMeasure();
            }
        });

// 添加取消按钮
        builder.setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

// 显示对话框
        builder.show();
    }

    void initViews() {
        par1View = (TextView) findViewById(R.id.ecg_jiaozhun_par1);
        par2View = (TextView) findViewById(R.id.ecg_jiaozhun_par2);

        findViewById(R.id.jiaozhun_start).setOnClickListener(this);
        findViewById(R.id.jiaozhun_duflt).setOnClickListener(this);
        findViewById(R.id.public_head_back).setOnClickListener(this);

        titleView = findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.jiaozhun_title));

    }

    void updateParamViews() {
        // This local shadows the grade field and reads the stored value.
        int grade = dataManager.getGrade();
        int par1 = dataManager.getCalibrationSystolic();
        int par2 = dataManager.getCalibrationDiastolic();


        System.out.println("测量校准 = " +
                "grade = " + grade
                + "  par1 = " + par1
                + "  par2 = " + par2);

        // Custom grades show the raw stored numbers. Levels 0..4 fall through to the switch, which
        // shows the same level label in both views.
        if (grade < 0 || grade > 4) {
            par1View.setText(String.valueOf(par1));
            par2View.setText(String.valueOf(par2));
            return;
        }

        switch (grade) {
            case 0:
                par1View.setText(getString(R.string.user_par_state0));
                par2View.setText(getString(R.string.user_par_state0));
                break;
            case 1:
                par1View.setText(getString(R.string.user_par_state1));
                par2View.setText(getString(R.string.user_par_state1));
                break;
            case 2:
                par1View.setText(getString(R.string.user_par_state2));
                par2View.setText(getString(R.string.user_par_state2));
                break;
            case 3:
                par1View.setText(getString(R.string.user_par_state3));
                par2View.setText(getString(R.string.user_par_state3));
                break;
            case 4:
                par1View.setText(getString(R.string.user_par_state4));
                par2View.setText(getString(R.string.user_par_state4));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jiaozhun_start:
                showParamDialog();
                break;
            case R.id.public_head_back:
                finish();
                break;
            case R.id.jiaozhun_duflt:
                showGradeDialog();
                break;
        }
    }

    /**
     * setContentView must come before the view lookups. UserSettings and the Handler must exist
     * before initViews and updateParamViews, which read stored values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_jiaozhun);
        dataManager = new UserSettings(this);
        handler = new Handler();

        initViews();

        updateParamViews();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed EcgMeasure launch if the activity is destroyed within its 200 ms
        // window.
        handler.removeCallbacksAndMessages(null);
    }
}
