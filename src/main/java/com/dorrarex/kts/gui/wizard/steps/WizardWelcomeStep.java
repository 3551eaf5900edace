/*
 * Runs the first step of a setup wizard: the user picks a country and presses Next to continue.
 * The chosen country's code is kept as the app key in the septenary settings, and the constructor
 * fills it from the device locale if it is empty. Tapping the country text opens a single-choice
 * dialog, and tapping Next either shows an error that ends the app or runs a ready check behind a
 * progress dialog. When that check finishes, strict mode is saved and the wizard advances. The
 * country lists are built once in the constructor, and the text view is shared between createView
 * and the dialog's click handler.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.AppUtils;
import app.core.ProgressTask;
import app.core.SettingsRegistry;
import app.core.SettingsStore2;
import app.core.ThemedAlertDialog;

public class WizardWelcomeStep extends AbstractWizardStep implements View.OnClickListener
{
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog; createView also accepts
     * DIALOG_SELECT_COUNTRY's value alongside 0.
     */
    private static final int DIALOG_SELECT_COUNTRY      = 1;
    private static final int DIALOG_ERROR_INCOMPAT_KES  = 2;

    /**
     * Filled by Utils.getCountryLocales in the constructor; the dialog lists these names in order
     * and maps a chosen position back into countryLocales by the same index, so the two lists must
     * stay aligned.
     */
    private final List<String> countryNames = new ArrayList<String>();
    private final List<Locale> countryLocales;
    /**
     * Set in createView and written by the country dialog's click handler, so the view must exist
     * before a country can be chosen.
     */
    private TextView countryInfoView;

    public WizardWelcomeStep( LayoutInflater inflater, Fragment step )
    {
        super( inflater, step );
        SettingsStore2 cfg = SettingsRegistry.getSeptenarySettings();
        // An empty stored code is replaced by the device locale's country; if that locale has no
        // country, the key stays empty and no entry is preselected later.
        if( cfg.getAppKey().length() == 0 )
        {
            // Setting and saving both happen under the SettingsStore2 class lock, as in every
            // settings write in this step, so the value that is set is the one that gets saved.
            synchronized( SettingsStore2.class )
            {
                cfg.setAppKey( Locale.getDefault().getCountry() );
                cfg.saveAll();
            }
        }
        countryLocales = Utils.getCountryLocales( countryNames );
    }

    @Override
    public Dialog onCreateDialog( int id )
    {
        switch( id )
        {
            case DIALOG_SELECT_COUNTRY:
            {
                String countryCode = SettingsRegistry.getSeptenarySettings().getAppKey();
                // A value of -1 leaves no entry checked in the single-choice list.
                int defcountry = ( countryCode.length() != 0 ?
                    Utils.indexOfCountry( countryLocales, countryCode ) : -1 );
                return ( new ThemedAlertDialog.AlertDialogBuilder( context ) )
                    .setTitle( R.string.str_intro_screen_select_country_dialog_title )
                    .setSingleChoiceItems(
                        countryNames.toArray( new String[countryNames.size()] ), defcountry,
                        new Dialog.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which )
                            {
                                // Positions outside the locale list change nothing; the dialog is
                                // still dismissed below.
                                if( 0 <= which && which < countryLocales.size() )
                                {
                                    Locale countryLocale = countryLocales.get( which );
                                    SettingsStore2 cfg = SettingsRegistry.getSeptenarySettings();
                                    synchronized( SettingsStore2.class )
                                    {
                                        // Shows the localized country name and stores
                                        // Locale.getCountry(), the same form the constructor
                                        // writes, so later lookups by indexOfCountry find it
                                        // again.
                                        countryInfoView.setText( countryLocale.getDisplayCountry() );
                                        cfg.setAppKey( countryLocale.getCountry() );
                                        cfg.saveAll();
                                    }
                                }
                                dialog.dismiss();
                            }
                        } ).create();
            }
            case DIALOG_ERROR_INCOMPAT_KES:
                return ( new ThemedAlertDialog.AlertDialogBuilder( context ) )
                    .setTitle( R.string.str_intro_screen_error_incompatible_app_kes_title )
                    .setMessage( R.string.str_intro_screen_error_incompatible_app_kes_message )
                    .setPositiveButton(
                        R.string.str_intro_screen_error_incompatible_app_kes_message_button,
                        new Dialog.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which )
                            {
                                // Confirming the error ends the whole app instead of returning to
                                // this step.
                                AppUtils.killApp();
                            }
                        } ).create();
        }
        // Ids not handled above yield no dialog.
        return null;
    }

    /**
     * Runs UcpReadyCheckWorkThreadLoader inside a ProgressTask that shows the ready-check message;
     * the loader's onReady callback leads to onUcpReadyCheckDone.
     */
    private void startUcpReadyCheck()
    {
        final UcpReadyCheckWorkThreadLoader.UcpReadyCheckWorkThreadLoaderCallback callback =
            new UcpReadyCheckWorkThreadLoader.UcpReadyCheckWorkThreadLoaderCallback() {
                @Override
                public void onReady()
                {
                    onUcpReadyCheckDone();
                }
            };

        final UcpReadyCheckWorkThreadLoader loader = new UcpReadyCheckWorkThreadLoader( callback );
        final ProgressTask task = new ProgressTask( context, loader, 0,
            context.getString( R.string.str_wizard_start_ucp_ready_check ) );
        task.start();
    }

    private void onUcpReadyCheckDone()
    {
        SettingsStore2 cfg = SettingsRegistry.getSeptenarySettings();
        synchronized( SettingsStore2.class )
        {
            // Strict mode is saved before goToNextStep, so the following step reads the updated
            // settings.
            cfg.setStrictMode( true );
            cfg.saveAll();
        }
        goToNextStep();
    }

    @Override
    public View createView( int id )
    {
        switch( id )
        {
            case DIALOG_SELECT_COUNTRY:
            // Ids 0 and DIALOG_SELECT_COUNTRY build the same layout; any other id throws.
            case 0:
            {
                View view = inflater.inflate( R.layout.wizard_welcome_kts, null );
                countryInfoView = (TextView)view.findViewById( R.id.countryInfo );

                String countryCode = SettingsRegistry.getSeptenarySettings().getAppKey();
                // Same lookup as in the dialog: the country's display name is shown only when the
                // stored code gives a non-negative index.
                int defcountry = ( countryCode.length() == 0 ? -1 :
                    Utils.indexOfCountry( countryLocales, countryCode ) );
                if( 0 <= defcountry )
                {
                    countryInfoView.setText( countryLocales.get( defcountry ).getDisplayCountry() );
                }

                Button nextBtn = (Button)view.findViewById( R.id.btnNext );
                // Clicks on the country text and on the Next button both go to onClick, which
                // tells them apart by view id.
                countryInfoView.setOnClickListener( this );
                nextBtn.setOnClickListener( this );
                nextBtn.setText( R.string.str_intro_screen_continue_btn );
                nextBtn.setOnClickListener( this );
                return view;
            }
            default:
                throw new RuntimeException( des( DECODER[6], DECODER[44], DECODER[44] ).intern() );
        }
    }

    @Override
    public void onClick( View view )
    {
        switch( view.getId() )
        {
            case R.id.btnNext:
            {
                // The error path is taken when the package looked up by isPackageMissing is
                // installed.
                boolean incompatibleKes = !isPackageMissing();
                if( !incompatibleKes )
                {
                    // Disabling Next first stops a second tap from starting another check; on the
                    // error path the button stays enabled.
                    view.setEnabled( false );
                    startUcpReadyCheck();
                }
                else
                {
                    showDialog( DIALOG_ERROR_INCOMPAT_KES );
                }
                break;
            }
            case R.id.countryInfo:
                showDialog( DIALOG_SELECT_COUNTRY );
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onWizardEvent( int id, int position )
    {
        // No wizard events are handled here; the result is always false.
        return false;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * leaves missing as true; a null PackageManager also counts as missing.
     */
    private boolean isPackageMissing()
    {
        boolean missing = true;
        PackageManager pm = context.getPackageManager();
        if( pm != null )
        {
            try
            {
                pm.getPackageInfo( des( DECODER[44], DECODER[6], DECODER[6] ).intern(), 0 );
                missing = false;
            }
            catch( PackageManager.NameNotFoundException dummy )
            {
            }
        }
        return missing;
    }

    /* String decoding */
    private final static byte[] DECODER = { 102, -44, -120, -75, -23, -3, 0, 7, 2, 3, -1, 0, 17, 3, 70, -81, 18, -13, 15, 2, -7, 80, -65, -10, 3, 10, -1, 4, -12, 5, 19, -17, 13, -4, 3, -10, 4, 65, -59, 12, -16, 5, 13, -11, 1, 10, -12, 77, -59, 8, -12 };
    private static int gpd = 9;
    /**
     * Builds a string whose length, starting index in DECODER and first character all come from
     * the three arguments. Each later character is the previous one minus the next table byte plus
     * two. new String(bytes, 0) turns each byte into a char with a zero high byte.
     */
    private static String des(int sa, int sb, int sc)
    {
        byte[] t = DECODER;
        int s = 35 - 31*sc;
        int p = 0;
        int e = 14*sa + 85;
        int len = 15*sb + 17;
        byte[] r = new byte[len];
        int last = len - 1;
        if(t == null)
        {
            int prev = s;
            s++;
            e = prev + -e + 2;
        }
        for(;;)
        {
            r[p] = (byte)e;
            if(p == last)
                return new String(r, 0);
            p++;
            byte b = t[s];
            s++;
            e = e + -b + 2;
        }
    }
}
