/*
 * Shows the SDK splash on a white background, then starts MainActivity and finishes itself, so
 * Back from the game does not return here.
 */
package melnonix.quick.com;

import android.content.Intent;
import android.graphics.Color;

import com.yiqiyouuc.GameSplashActivity;

public class SplashActivity extends GameSplashActivity{

  private String pfid="24";

  @Override
  public void onSplashStop() {
    startActivity(new Intent(this,MainActivity.class));
    finish();
  }

  @Override
  public int getBackgroundColor(){
        /*闪屏背景色：白色*/
    return Color.WHITE;
  }

}
