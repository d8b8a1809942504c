/*
 * Settings screen where the user picks one of three options and sets an admin switch, then writes
 * them back to MainActivity's shared state on OK. On open, the option comes from
 * MainActivity.Option and the switch from the ADMIN extra. Radio clicks change only the
 * LocalOption field and recolor the buttons through setRadioColor. OK copies LocalOption to
 * MainActivity.Option, stores it in preferences, calls MainActivity.setAdmin and closes, while
 * Cancel closes without saving.
 */
package com.braletor.bollard;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Config extends AppCompatActivity
{
	TextView SeekText1,SeekText2;
	Button buttonOK,buttonCancel;
	Switch Switch1;

	RadioGroup mRG;
	RadioButton mRB1,mRB2,mRB3;
	/**
	 * Option picked on this screen, 1 to 3. Below Android 10 it starts at 0 because it is not
	 * loaded from MainActivity.
	 */
	int LocalOption;
	SeekBar seekBar1,seekBar2;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);

		// The activity must be started with an extras bundle. A missing ADMIN key reads as false,
		// so the switch starts off.
		final boolean set_admin = getIntent().getExtras().getBoolean("ADMIN");

		seekBar1 = findViewById(R.id.seekBar1);
		seekBar2 = findViewById(R.id.SeekBar2);
		SeekText1 = findViewById(R.id.SeekText1);
		SeekText2 = findViewById(R.id.SeekText2);

		buttonOK = findViewById(R.id.buttonOK);
		buttonCancel = findViewById(R.id.buttonCannel);
		Switch1 = findViewById(R.id.Switch1);

		mRG = findViewById(R.id.radioGroup);
		mRB1 = findViewById(R.id.radioButton1);
		mRB2 = findViewById(R.id.radioButton2);
		mRB3 = findViewById(R.id.radioButton3);

		// The saved option is shown only on Android 10 and up. A value outside 1 to 3 leaves every
		// radio button unchecked and the colors unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			LocalOption = MainActivity.Option;
			switch (LocalOption)
			{
				case 1:
					mRB1.setChecked(true);
					break;
				case 2:
					mRB2.setChecked(true);
					break;
				case 3:
					mRB3.setChecked(true);
			}
			setRadioColor(LocalOption);
		}

		// Each radio listener checks its own button, records the option and recolors. Nothing is
		// saved until OK is pressed.
		mRB1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				mRB1.setChecked(true);
				LocalOption = 1;

				setRadioColor(LocalOption);
			}
		});
		mRB2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				mRB2.setChecked(true);
				LocalOption = 2;

				setRadioColor(LocalOption);
			}
		});
		mRB3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				mRB3.setChecked(true);
				LocalOption = 3;

				setRadioColor(LocalOption);
			}
		});

		if(set_admin) Switch1.setChecked(true);

		buttonOK.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Below Android 10 this handler does nothing, so the screen stays open and no
				// setting is saved.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
				{
					MainActivity.Option = LocalOption;

					MainActivity.PrefsEditor = MainActivity.Prefs.edit();
					MainActivity.PrefsEditor.putInt("Option", LocalOption);
					// commit() writes the option synchronously, before the admin mode is set and
					// the screen closes.
					MainActivity.PrefsEditor.commit();

					if (Switch1.isChecked())
					{
						MainActivity.setAdmin(true);
						Toast.makeText(getBaseContext(), getText(R.string.adminMode), Toast.LENGTH_SHORT).show();
						finish();
					}
					else
					{
						MainActivity.setAdmin(false);
						Toast.makeText(getBaseContext(), getText(R.string.nomalMode), Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				String text = String.valueOf(progress);
				// Pads the label to two digits: progress 7 shows "07", while 12 and 100 show
				// unchanged.
				if (text.length() == 1) text = "0" + text;
				SeekText1.setText(text);

			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}
		});
		seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar2, int progress, boolean fromUser)
			{
				String text = String.valueOf(progress);
				if(text.length() == 1) text = "0"+ text;
				SeekText2.setText(text);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar2)
			{

			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar2)
			{

			}
		});

	}
	/**
	 * Shows the chosen button's text in white and the other two in radio_blue. Any other value,
	 * such as 0, leaves the colors as they were.
	 */
	public void setRadioColor(int Option)
	{
		switch (Option)
		{
			case 1:
				mRB1.setTextColor(getColor(R.color.white));
				mRB2.setTextColor(getColor(R.color.radio_blue));
				mRB3.setTextColor(getColor(R.color.radio_blue));
				break;
			case 2:
				mRB1.setTextColor(getColor(R.color.radio_blue));
				mRB2.setTextColor(getColor(R.color.white));
				mRB3.setTextColor(getColor(R.color.radio_blue));
				break;
			case 3:
				mRB1.setTextColor(getColor(R.color.radio_blue));
				mRB2.setTextColor(getColor(R.color.radio_blue));
				mRB3.setTextColor(getColor(R.color.white));
				break;
		}
	}
}
