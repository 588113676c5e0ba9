/*
 * Lets the user pick a playback option, turn a scheduled alarm on or off, and choose the alarm's
 * repeat mode, time and audio. Each choice is written to AppPreferences as soon as its control
 * changes. onCreate finds the views and calls invalidateLayout to set the controls from stored
 * values, and only then registers the alarm listeners. It then loads a full native ad when a
 * network is available. The schedule switch either starts an alarm through Utilities.startAlarm or
 * cancels it through cancelAlarm. A new time from the picker cancels the old alarm before one is
 * started at the new time.
 */
package com.valvario.ganpatiganesh;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingsActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    private final String TAG = "SettingsActivity";
    Context context;

    //Layout
    Button setAlarmTimeButton,adButton;
    TextView alarmTime, privacyPolicy,adDescription,adTitle;
    LinearLayout setAlarmLayout;
    SwitchCompat scheduleAlarmSwitch;
    Spinner alarmAudioSpinner;
    RadioGroup playOptionsRadioGroup, alarmRadioGroup;
    AppPreferences appPreferences;
    AdView nativeAdFull;
    RatingBar adRating;
    ImageView adImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.settings_activity);

            context = SettingsActivity.this;

            appPreferences = new AppPreferences(context);

            nativeAdFull = findViewById(R.id.nativeAdFull);

            playOptionsRadioGroup = findViewById(R.id.playOptionsRadioGroup);
            alarmRadioGroup = findViewById(R.id.alarmRadioGroup);
            // This listener is attached before invalidateLayout, so restoring the stored play
            // option fires onCheckedChanged and saves the same value back.
            playOptionsRadioGroup.setOnCheckedChangeListener(this);

            setAlarmLayout = findViewById(R.id.setAlarmLayout);
            scheduleAlarmSwitch = findViewById(R.id.scheduleAlarmSwitch);
            alarmAudioSpinner = findViewById(R.id.alarmAudioSpinner);
            privacyPolicy = findViewById(R.id.privacyPolicy);

            alarmTime = findViewById(R.id.alarmTime);
            setAlarmTimeButton = findViewById(R.id.setAlarmTimeButton);
            // Clearing the transformation method shows the button text as written, instead of the
            // all-caps form a theme may apply.
            setAlarmTimeButton.setTransformationMethod(null);

            privacyPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the privacy statement page in the device's default browser.
                    Utilities.openURLInDefaultBrowser(SettingsActivity.this, "https://docs.example/statement");
                }
            });

            // The spinner, radio group and switch listeners are attached only after this call, so
            // setting the switch from stored state does not trigger startAlarm or cancelAlarm.
            invalidateLayout();
            alarmAudioSpinner.setOnItemSelectedListener(this);
            alarmRadioGroup.setOnCheckedChangeListener(this);
            scheduleAlarmSwitch.setOnCheckedChangeListener(this);
            setAlarmTimeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        showAlarmTimePicker();
                    } catch (Exception e) {
                        Logger.e(TAG, "onCreate(): setAlarmTimeButton onClick(): " + e, e);
                    }
                }
            });

            showAd();

        } catch (Exception e) {
            Logger.e(TAG, "onCreate(): " + e, e);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (nativeAdFull != null) {
                nativeAdFull.destroy();
            }
            super.onDestroy();
        } catch (Exception e) {
            Logger.e(TAG, "onDestroy(): " + e, e);
        }
    }

    /**
     * Restores every control from AppPreferences: first the play option, then the switch, then the
     * alarm section. The alarm section is shown only while the alarm is on.
     */
    private void invalidateLayout() {
        try {
            invalidatePlayOption();
            if (appPreferences.isAlarmOn()) {
                scheduleAlarmSwitch.setChecked(true);
                invalidateAlarmLayout();
            } else {
                scheduleAlarmSwitch.setChecked(false);
                setAlarmLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.e(TAG, "invalidateLayout(): " + e, e);
        }
    }

    private void invalidatePlayOption() {
        try {
            int playOption = appPreferences.getPlayOption();
            // The stored value is mapped to a radio button by its child position in the group, so
            // the layout must keep the three buttons in this order. A value that matches none of
            // the three leaves the group unchanged.
            if (playOption == Constants.STOP_AARTI_AFTER_FINISH_PLAY_OPTION) {
                ((RadioButton) playOptionsRadioGroup.getChildAt(0)).setChecked(true);
            } else if (playOption == Constants.REPEAT_SAME_AARTI_PLAY_OPTION) {
                ((RadioButton) playOptionsRadioGroup.getChildAt(1)).setChecked(true);
            } else if (playOption == Constants.PLAY_ALL_UNTIL_ALL_FINISHED_PLAY_OPTION) {
                ((RadioButton) playOptionsRadioGroup.getChildAt(2)).setChecked(true);
            }
        } catch (Exception e) {
            Logger.e(TAG, "invalidatePlayOption(): " + e, e);
        }
    }

    private void invalidateAlarmLayout() {
        try {
            // The stored flag is read again here because the switch handler calls this method
            // after saving a new status.
            if (appPreferences.isAlarmOn()) {
                setAlarmLayout.setVisibility(View.VISIBLE);
                int mode = appPreferences.getAlarmRepeatMode();
                // A repeat mode other than these two leaves the radio group as it is.
                if (mode == Constants.ALARM_ONE_TIME) {
                    ((RadioButton) alarmRadioGroup.getChildAt(0)).setChecked(true);
                } else if (mode == Constants.ALARM_DAILY) {
                    ((RadioButton) alarmRadioGroup.getChildAt(1)).setChecked(true);
                }
                // Shows the bare hour and minute joined by a colon; the picker callback, by
                // contrast, puts the time label in front.
                alarmTime.setText(Utilities.makeTwoDigit(appPreferences.getAlarmHour()) + ":" + Utilities.makeTwoDigit(appPreferences.getAlarmMinute()));
                // The stored index must lie within the spinner adapter's range.
                alarmAudioSpinner.setSelection(appPreferences.getAlarmAudioIndex());
            } else {
                setAlarmLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.e(TAG, "invalidateAlarmLayout(): " + e, e);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            int id = group.getId();
            if (id == R.id.playOptionsRadioGroup) {
                if (checkedId == R.id.stopAartiAfterFinish) {
                    appPreferences.savePlayOption(Constants.STOP_AARTI_AFTER_FINISH_PLAY_OPTION);
                } else if (checkedId == R.id.repeatSameAarti) {
                    appPreferences.savePlayOption(Constants.REPEAT_SAME_AARTI_PLAY_OPTION);
                } else if (checkedId == R.id.playAllUntilAllFinish) {
                    appPreferences.savePlayOption(Constants.PLAY_ALL_UNTIL_ALL_FINISHED_PLAY_OPTION);
                }
            } else if (id == R.id.alarmRadioGroup) {
                if (checkedId == R.id.oneTimeAlarm) {
                    appPreferences.saveAlarmRepeatMode(Constants.ALARM_ONE_TIME);
                } else if (checkedId == R.id.dailyRepeatAlarm) {
                    appPreferences.saveAlarmRepeatMode(Constants.ALARM_DAILY);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "onCheckedChanged(): " + e, e);
        }
    }

    private void showAd() {
        try {
            loadFullNativeAd();
        } catch (Exception e) {
            Logger.e(TAG, "showAd(): " + e, e);
        }
    }

    /**
     * The ad view is shown and loaded only when a network is available; otherwise it is hidden, so
     * no empty space remains.
     */
    private void loadFullNativeAd() {
        try {
            if (Utilities.isNetworkAvailable(this)) {
                nativeAdFull.setVisibility(View.VISIBLE);
                Logger.d(TAG, "Loading Google Native Full ad");
                AdRequest adRequest = new AdRequest.Builder().build();
                nativeAdFull.loadAd(adRequest);
                // The impression listener logs one analytics event, passing the same constant as
                // both the event name and the value.
                nativeAdFull.setAdListener(new AdListener() {
                    @Override
                    public void onAdImpression() {
                        //Show impression on Analytic
                        Utilities.logAnalyticClickEvent(Constants.GOOGLE_NATIVE_FULL, Constants.GOOGLE_NATIVE_FULL, SettingsActivity.this);
                    }
                });
            } else {
                nativeAdFull.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.e(TAG, "loadFullNativeAd(): " + e, e);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // The selected position is stored as the alarm audio index; invalidateAlarmLayout
            // later reads it back to restore the selection.
            appPreferences.saveAlarmAudioIndex(i);
        } catch (Exception e) {
            Logger.e(TAG, "onItemSelected(): " + e, e);
        }
    }

    /**
     * Nothing is saved when the selection is cleared, so the last stored index stays in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        try {
            int id = compoundButton.getId();
            if (id == R.id.scheduleAlarmSwitch) {
                appPreferences.setScheduleAlarmStatus(isChecked);
                invalidateAlarmLayout();
                if (isChecked) {
                    Utilities.startAlarm(context, appPreferences.getAlarmHour(), appPreferences.getAlarmMinute(), true, appPreferences);
                } else {
                    cancelAlarm(true);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "onCheckedChanged(): " + e, e);
        }
    }

    private void showAlarmTimePicker() {
        try {
            int hour = appPreferences.getAlarmHour();
            int min = appPreferences.getAlarmMinute();
            // The picker opens at the stored time in 12-hour mode.
            TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    appPreferences.saveAlarmHour(selectedHour);
                    appPreferences.saveAlarmMinute(selectedMinute);
                    alarmTime.setText(context.getText(R.string.time_label).toString() + "  " + Utilities.makeTwoDigit(selectedHour) + ":" + Utilities.makeTwoDigit(selectedMinute));
                    // The old alarm is cancelled without a message before a new one is started at
                    // the picked time, so only the new time is scheduled.
                    cancelAlarm(false);
                    Utilities.startAlarm(context, selectedHour, selectedMinute, true,appPreferences);
                }
            }, hour, min, false);
            mTimePicker.setTitle(R.string.time_picker_label);
            mTimePicker.show();
        } catch (Exception e) {
            Logger.e(TAG, "showAlarmTimePicker(): " + e, e);
        }
    }

    private void cancelAlarm(boolean showMessage) {
        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this, AlarmReceiver.class);
            // AlarmManager.cancel removes any alarm whose PendingIntent matches this one, meaning
            // an intent for AlarmReceiver with request code 0.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
            alarmManager.cancel(alarmIntent);
            if (showMessage) {
                Utilities.showToastMessage(R.string.alarm_disable_message, context);
            }
        } catch (Exception e) {
            Log.e(TAG, "cancelAlarm(): " + e.toString(), e);
        }
    }
}
