package quadalia;

import com.valvozo.gamesdk.GameSdkApplication;

import org.bradalix.lib.PlatformSdkManager;

public class GameApp extends GameSdkApplication
{
    /**
     * The SDK manager is set up once per process, before any Activity is created.
     */
    @Override
    public void onCreate() {
        // 必须调用此方法
        super.onCreate();
        
        // 初始化SDK管理器
        PlatformSdkManager.getInstance().init(getApplicationContext());
        
    }   
}
