/*
 * Hosts a single player fragment chosen from the serialized "item" extra of the launching intent,
 * and acts as that fragment's PlayerCallback. onCreate picks a web or file player, adds a
 * "playTime" to the arguments for web items, and commits the fragment into the content container.
 * The back key and the menu key are handed to the fragment while it exists, and activity results
 * are forwarded to it except for result code 1008. Most callback methods do nothing or return
 * false; the network check always continues, and the codec check closes the screen when no codec
 * is installed.
 */
package com.lorririx.yeelion.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.lorririx.smart.common.domain.Album;
import com.lorririx.smart.domain.FileListItem;
import com.lorririx.smart.domain.WebItem;
import com.lorririx.smart.playsdk.fragment.FilePlayerFragment;
import com.lorririx.smart.playsdk.fragment.PlayerFragment;
import com.lorririx.smart.playsdk.fragment.WebPlayerFragment;
import com.lorririx.smart.playsdk.listener.PlayerCallback;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.util.CodecChecker;

public class VideoPlayerActivity extends BaseActivity implements PlayerCallback {

    /**
     * Holds the deserialized "item" extra: a WebItem, a FileListItem, or another Serializable.
     */
    private Object playItem;
    private PlayerFragment playerFragment;

    @SuppressLint("InlinedApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the display on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_player);
        // Only on first creation; after a restore the fragment manager re-adds the earlier
        // fragment itself.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                playItem = bundle.getSerializable("item");
                if (playItem != null) {
                    // A WebItem gets a web player. A FileListItem gets a file player only when
                    // isAssociate() is true; any other item gets none, and the screen stays empty.
                    playerFragment = getPlayerFragment(playItem);
                    if (playerFragment == null) {
                        return;
                    }
                    
                    if (playItem instanceof WebItem) {
                        int playTime;
                        // A "playTime" already in the extras takes priority; otherwise getPlayTime
                        // supplies it.
                        if (bundle.containsKey("playTime")) {
                            // 当前bundle中已经包含了播放时间
                            playTime = bundle.getInt("playTime");
                        } else {
                        	playTime = getPlayTime((WebItem) playItem);
                        }
                        // After this, a WebItem's bundle always carries "playTime", so the
                        // fragment can rely on it.
                        bundle.putInt("playTime", playTime);
                    }
                    
                    // The whole extras bundle, "item" included, becomes the fragment's arguments.
                    playerFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.activity_player_content, playerFragment).commit();
                }
            }
        }
    }

    /**
     * Always returns 0, so web playback without a passed "playTime" starts from the beginning.
     */
    private int getPlayTime(WebItem webItem) {
    	int time = 0;
        return time;
	}

	@Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drawables in the player container are unbound before the base class tears the activity
        // down.
        unbindDrawables(findViewById(R.id.activity_player_content));
        super.onDestroy();

        playerFragment = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with code 1008 stop here; every other result is forwarded to the player
        // fragment.
        if (resultCode != 1008) {
            if (playerFragment != null) {
                playerFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        // The switch reads the code from the event, while the menu check below uses the keyCode
        // parameter.
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            if (playerFragment != null) {
                playerFragment.handleBackKey();
            } else {
                // With no fragment, the empty onClickBackAndStartOtherActivity hook runs and the
                // activity then closes.
                onClickBackAndStartOtherActivity();
                finish();
            }
            // The back key is always consumed, whichever branch ran.
            ret = true;
            break;
        default:
            // The menu key counts as handled only when the fragment's handleMenuKey returns true;
            // in every other case the key is not consumed.
            if(keyCode == KeyEvent.KEYCODE_MENU && playerFragment != null){
            	boolean isDisalok = playerFragment.handleMenuKey();
        		if(isDisalok){
        			ret = true;
        		}
            }
            break;
        }

        return ret;
    }

    private PlayerFragment getPlayerFragment(Object item) {
        PlayerFragment playerFragment = null;
        if (item instanceof WebItem) {
            playerFragment = new WebPlayerFragment();
        } else if (item instanceof FileListItem) {
            if (((FileListItem) item).isAssociate()) {
                playerFragment = new FilePlayerFragment();
            }
        }
        if (playerFragment != null) {
            playerFragment.setPlayerCallback(this);
        }
        return playerFragment;
    }

	@Override
	public void saveInfoToDB(WebItem webItem) {
		
	}

	@Override
	public void seqChange(WebItem webItem) {

		
	}

	@Override
	public void siteChange(WebItem webItem) {
		
	}

	@Override
	public void showNetCheckDialog(WebPlayerFragment.NetCheckListener netCheckListener) {
		
		 // No dialog is shown here; a non-null listener is told to continue at once.
		 if (netCheckListener != null) {
	            netCheckListener.onContinue();
	        }
	}

	@Override
	public boolean startPlay() {
		return false;
	}

	@Override
	public void startPlayByBrowser(WebItem webItem, Album album) {
	}
	
	@Override
	public boolean isCodecLibraryInstalled() {
		
		// With no codec installed, a toast is shown, the activity closes, and false goes back to
		// the fragment.
		boolean ret = CodecChecker.isCodecInstalled(this);
        if (!ret) {
            Toast.makeText(getApplication(),"该视频无法播放",Toast.LENGTH_LONG).show();
            finish();
        }
        
        return ret;
	}

	@Override
	public void onClickMp3Btn(String url) {
	}

	@Override
	public void hasEnoughFlow() {
		
	}

	@Override
	public boolean isStartPlayEndActivity() {
		return false;
	}
    @Override
    public void onClickBackAndStartOtherActivity() {
    }

    @Override
    public void onClickFavo() {
    	
    }

    @Override
    public boolean isPlayFavo() {
    	return false;
    }

    @Override
    public void onBuyMojingBtnClick() {
    }
}
