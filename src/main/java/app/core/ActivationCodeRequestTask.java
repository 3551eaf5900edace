package app.core;

import com.evvania.kmsshared.KMSApplication;

import java.io.IOException;

import org.json.JSONException;

/**
 * Runs the exchange for one query value, which is named redirectUrl here. It first posts that
 * value, then trades the reply for an activation code and passes the code to the licence controller.
 */
class ActivationCodeRequestTask implements Runnable {

    final ActivationWebViewClient webClient;

    final String redirectUrl;

    ActivationCodeRequestTask(ActivationWebViewClient webClient, String redirectUrl) {
        this.webClient = webClient;
        this.redirectUrl = redirectUrl;
    }

    @Override
    public void run() {
        String jsonAccounts = webClient.postForResponse(this.redirectUrl);
        // Null means the post failed, so billing is not called and the listener hears nothing.
        if(jsonAccounts != null) {
            try {
                String activationCode = webClient.requestActivationCode(jsonAccounts);
                KMSApplication.getInstance().getLicenseController().connectWithCredentials(activationCode, "", new ResultCallback3(webClient.listener));
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
        }

    }
}
