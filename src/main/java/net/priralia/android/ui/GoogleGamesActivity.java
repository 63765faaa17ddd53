/*
 * Base activity that keeps a Google API client for Plus sign-in and Play Games, so subclasses can
 * show leaderboards and achievements, submit scores and unlock achievements. onCreate builds the
 * client, onStart connects it and onStop disconnects it, so the client exists only after onCreate.
 * When a connection fails with a resolution, the activity launches one sign-in flow at a time and
 * reconnects in onActivityResult when it succeeds. Subclasses supply the leaderboard ID and the
 * view that hosts game popups.
 */
package net.priralia.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public abstract class GoogleGamesActivity extends Activity  implements GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener {
  /**
   * Request codes for the screens started here; onActivityResult checks only RC_SIGN_IN by code
   * and handles the reconnect-required result whatever the request code.
   */
  private static final int REQUEST_LEADERBOARD = 1001;
  private static final int REQUEST_ACHIEVEMENTS = 1002;
  private static final int RC_SIGN_IN = 0;
  private GoogleApiClient mGoogleApiClient;
  /**
   * True while a sign-in resolution is on screen, so repeated connection failures do not launch a
   * second one. It is cleared when that result returns or when launching it throws.
   */
  private boolean mIntentInProgress;
  protected abstract String getLeaderBoardId();
  protected abstract View getViewForPopups();

  @Override
  protected void onStart() {
    super.onStart();
    // Relies on onCreate having built the client; the result arrives through onConnected or
    // onConnectionFailed.
    mGoogleApiClient.connect();
  }

  @Override
  protected void onStop() {
    // Only a connected client is disconnected.
    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
      mGoogleApiClient.disconnect();
    }
    super.onStop();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mGoogleApiClient =  new GoogleApiClient.Builder(this) 
    .addConnectionCallbacks(this)
    .addOnConnectionFailedListener(this) 
    .addApi(Plus.API)
    .addScope(Plus.SCOPE_PLUS_LOGIN)
    .addApi(Games.API)
    .addScope(Games.SCOPE_GAMES)
    .build();
  }


  private void  leaderboardActivity() {
    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getLeaderBoardId()), REQUEST_LEADERBOARD);

  }

  private void achievementsActivity() {
    startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), REQUEST_ACHIEVEMENTS);
  }

  public void showLeaderboard() {
    // When disconnected, registers a one-shot callback that removes itself on connect and then
    // opens the leaderboard, so the screen opens once sign-in completes. The activity's own
    // onConnected also runs for that connection.
    if (!mGoogleApiClient.isConnected()) {
      mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnectionSuspended(int arg0) {
        }

        @Override
        public void onConnected(Bundle arg0) {
          mGoogleApiClient.unregisterConnectionCallbacks(this);
          leaderboardActivity();
        }
      });
      mGoogleApiClient.connect();

    } else {
      leaderboardActivity();
    }
  }

  public void showAchievements() {
    // Same deferred pattern as showLeaderboard, opening the achievements screen once connected.
    if (!mGoogleApiClient.isConnected()) {
      mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnectionSuspended(int arg0) {
        }

        @Override
        public void onConnected(Bundle arg0) {
          mGoogleApiClient.unregisterConnectionCallbacks(this);
          achievementsActivity();
        }
      });
      mGoogleApiClient.connect();
    } else {
      achievementsActivity();
    }

  }

  /**
   * A score is submitted only while connected; otherwise it is dropped and the user sees a toast,
   * with no retry.
   */
  public void submitScore(int pScore) {
    if (mGoogleApiClient.isConnected()) {
      Games.Leaderboards.submitScore(mGoogleApiClient, getLeaderBoardId(), pScore);
    } else {
      showToast("Not Connected");
    }
  } 

  /**
   * Unlocks requested while disconnected are dropped silently.
   */
  public void unlockAchievement(String pAchievementId) {
    if (mGoogleApiClient.isConnected()) {
      Games.Achievements.unlock(mGoogleApiClient, pAchievementId);
    }
  } 

  /**
   * Show a short toast message to the user.
   * @param message The message to show.
   */
  public void showToast(final String message) {
    Toast myToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
    myToast.show();
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A reconnect-required result from any games screen clears the default Plus account and
    // disconnects, so the next connection starts without the saved account.
    if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
      showToast("Result_reconnect_required "+ requestCode);
      Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
      mGoogleApiClient.disconnect();
    }

    // Only the sign-in result resets mIntentInProgress. RESULT_OK retries the connection; any
    // other result is shown in a toast and logged.
    if (requestCode == RC_SIGN_IN) {
      mIntentInProgress = false;
      if (resultCode == RESULT_OK) {
        mGoogleApiClient.connect();
      } else if ( resultCode == GamesActivityResultCodes.RESULT_APP_MISCONFIGURED) {
        showToast( "RESULT_APP_MISCONFIGURED");
        System.err.println( "RESULT_APP_MISCONFIGURED");
      } else {
        showToast( "requestCode" + requestCode + " resultCode " + resultCode);
        System.err.println( "requestCode" + requestCode + " resultCode " + resultCode);
      }
    }

  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    // A failure with no resolution, or one that arrives while a resolution is already showing, is
    // only reported in a toast with its error code.
    if (!mIntentInProgress && connectionResult.hasResolution()) {
      try {
        mIntentInProgress = true;
        startIntentSenderForResult(connectionResult.getResolution().getIntentSender(), RC_SIGN_IN, null, 0, 0, 0); 
        System.err.println("startIntentSender");
      } catch (IntentSender.SendIntentException e) {
        System.err.println("SendIntentException");
        mIntentInProgress = false;
        // If the resolution cannot be launched, the flag is cleared and the connection is retried
        // directly.
        mGoogleApiClient.connect();
      }
    } else {
      showToast("Connection Failed: " + connectionResult.getErrorCode());
    }

  }

  @Override
  public void onConnected(Bundle arg0) {
    // Fetches the signed-in person to log the display name. If there is an avatar, it is
    // downloaded and decoded on a background task; the bitmap is used only to log its width, and
    // the task returns null, so onPostExecute receives null.
    if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
      Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
      String personName = currentPerson.getDisplayName();
      System.err.println("Google name is " + personName);
      if (currentPerson.hasImage()) {
        final Person.Image image = currentPerson.getImage();
        AsyncTask<String, Void, Bitmap> bitmapTask = new AsyncTask<String, Void, Bitmap>() {

          @Override
          protected Bitmap doInBackground(String... params) {
            try {
              String urlString = image.getUrl();
              System.err.println("Image URL is " + urlString);
              URL url = new URL(urlString);

              URLConnection urlConn = url.openConnection();
              // try-with-resources closes the stream after decoding; the catches below swallow
              // every exception.
              try (InputStream in = urlConn.getInputStream()) {
                Bitmap retVal = BitmapFactory.decodeStream(in);
                System.err.println("Image has width of " + retVal.getWidth());
              }
            } catch (MalformedURLException e) {
            } catch (IOException e) {
            } catch (Exception e) {
            }
            return null;
          }

          @Override
          protected void onPostExecute(Bitmap result) {
          }

        };
        bitmapTask.execute(image.getUrl());
      }
    }
    // This is *NOT* required; if you do not register a popup view, popups from
    // the game will be displayed in some other view hierarchy. By registering a
    // view, we allow such popups to be displayed on top of our view.
    Games.setViewForPopups(mGoogleApiClient,  getViewForPopups());
    showToast("Connected!!!");
  }

  @Override
  public void onConnectionSuspended(int arg0) {
    System.err.println("onConnectionSuspended() called. Trying to reconnect.");
    // A suspended connection is reconnected immediately.
    mGoogleApiClient.connect();
  }

}
