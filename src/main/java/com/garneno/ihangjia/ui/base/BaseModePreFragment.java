/*
 * Requires a second back press to leave: the first press shows a prompt and sets a flag that is
 * cleared after five seconds, and a press while the flag is set finishes MainActivity. Every back
 * press is reported as consumed.
 */
package com.garneno.ihangjia.ui.base;

import com.garneno.ihangjia.utils.common.ToastUtils;
import com.garneno.ihangjia.utils.log.ILog;

public abstract class BaseModePreFragment extends  BaseFragment {

    private Runnable mRunnable;
    private boolean mIsExits ;
    private static final long EFFECTIVE_TIME_DURATION = 5000;

    @Override
    public boolean onKeyBackPress() {
        if(back2Launcher()){
            return true;
        };
        return super.onKeyBackPress();
    }

    private boolean back2Launcher() {
        ILog.i("mIsExits = " +mIsExits);
        if(!mIsExits){
            mIsExits = true;
            ToastUtils.show(getContext(),"再按一次退出程序");
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    if(mIsExits){
                        mIsExits = false;
                    }
                }
            };
            // The reset runs on the main-looper handler 5000 ms later.
            getHandler().postDelayed(mRunnable,EFFECTIVE_TIME_DURATION);
        }else{
            getMainActivity().finish();
        }
        return true;
    }
}
