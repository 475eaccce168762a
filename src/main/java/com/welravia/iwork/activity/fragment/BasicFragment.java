/*
 * Base fragment that owns a waiting dialog and can load the system menu list from the server. A
 * subclass calls initSysMenuList. If the shared MenuUtil.sysMenuList is empty, a worker thread
 * sends an XML request, refills the list under the list's lock, calls onSuccess or onFailure on
 * that worker thread, and then asks for the dialog to close. If the list is not empty, onSuccess
 * runs at once on the caller's thread. Show, close and network-error requests go as messages to
 * BasicHandler, so the dialog is touched only on the handler's thread.
 */
package com.welravia.iwork.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.welravia.iwork.activity.common.ICallback;
import com.welravia.iwork.activity.common.WaitingProgress;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.common.MenuUtil;
import com.welravia.iwork.bean.domain.Menu;
import com.welravia.iwork.bean.domain.StaffInfo;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

public class BasicFragment extends Fragment implements ICallback{
	
	/**
	 * A single StaffInfo instance, fetched once and shared by every subclass.
	 */
	protected final static StaffInfo staffInfo = StaffInfo.getInstance();
	
	private String waitMsg = "数据加载中";
	private WaitingProgress wProgress;
	
	/**
	 * Created during field initialisation, so it is bound to the Looper of the thread that
	 * constructs the fragment.
	 */
	private final Handler basicHandler = new BasicHandler();
	/**子类handler进行覆盖*/
	protected Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog exists only after onCreate, so the progress messages handled by BasicHandler
		// need onCreate to have run first.
		wProgress = new WaitingProgress(getActivity());
	}
	
	@Override
	public void onDestroy() {
		closeProgress();
		super.onDestroy();
	}

	private void initSysMenu(String rsXml) {
		Document doc;
		try {
			// The lock is held for the whole clear and parse, so other code that synchronizes on
			// the list never sees it half filled.
			synchronized(MenuUtil.sysMenuList){
				// The list is cleared before parsing; if parsing fails or errorCode is not "0", it
				// stays empty.
				MenuUtil.sysMenuList.clear();
				// parse xml text
				doc = DocumentHelper.parseText(rsXml);
				String  errorCode = CommonUtil.getNodeText(doc,"/root/errorCode");
				if("0".equals(errorCode)){
					List<Node> list = doc.selectNodes("/root/rowSet");
					for (int i = 0; i < list.size(); i++) {
						Node node = (Node) list.get(i);
						int menuId       = CommonUtil.getNodeIntVal(node,"MENU_ID");
						int fatherId     = CommonUtil.getNodeIntVal(node,"FATHER_ID");
						String name      = CommonUtil.getNodeText(node,"NAME");
						String uri       = CommonUtil.getNodeText(node,"URI");		
						String showType  = CommonUtil.getNodeText(node,"SHOW_TYPE");
						int menuType     = CommonUtil.getNodeIntVal(node,"MENU_TYPE");
						String icon      = CommonUtil.getNodeText(node,"MENU_ICON");
						String attend    = CommonUtil.getNodeText(node,"C_ATTEND");
						String custom = CommonUtil.getNodeText(node,"C_IS_CONCERNABLE");
						String menuName = CommonUtil.getNodeText(node,"MENU_NAME");
						String menuClass = CommonUtil.getNodeText(node,"MENU_CLASS");
						String config = CommonUtil.getNodeText(node,"TAB_VIEW_CONFIG");
						
						Menu m = new Menu();
						m.setMenuId(menuId);
						m.setFatherId(fatherId);
						m.setName(name);
						m.setMenuType(menuType);
						m.setShowType(showType);
						m.setUri(uri);
						m.setIcon(icon);
						m.setAttend(attend);
						m.setCustom(custom);
						// Each loaded menu starts with zero tips.
						m.setTips(0);
						m.setMenuName(menuName);
						m.setMenuClass(menuClass);
						m.setConfig(config);
						MenuUtil.sysMenuList.add(m);
					}
				}
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private final void startGetSysMenuRunn(){
		Thread th = new Thread(new Runnable(){
			
			public void run(){
				// Prepares a Looper on this worker thread; Looper.loop below then runs until the
				// safe quit lets the queued messages run first.
				if(Looper.myLooper() == null){					
					Looper.prepare();
				}
				boolean succeeded = false;
				try{
					String httpUrl   = "/servlet/IWorkServlet?actType=11&respType=1";
					StringBuffer reqXml = new StringBuffer();
					reqXml.append("<root>");
					reqXml.append("<params>");
					reqXml.append("<fatherId>").append(5710).append("</fatherId>");
					reqXml.append("<sysId>").append(ContextInfo.CLIENT_SYS).append("</sysId>");
					reqXml.append("</params>");
					reqXml.append("</root>");
					httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
					String rsXml = HttpClientUtil.sendHttpRequest(httpUrl , reqXml.toString());
					if(!CommonUtil.isEmpty(rsXml)){
						initSysMenu(rsXml);
					}
					// Also reached when the response is empty or initSysMenu swallowed an error,
					// so onSuccess can run with an empty menu list.
					succeeded = true;
				}
				catch(Exception e){
					e.printStackTrace();
				}
				finally{
					if(succeeded){
						// These callbacks run on the worker thread, so overrides must not touch
						// views directly.
						BasicFragment.this.onSuccess();
					}
					else{
						BasicFragment.this.onFailure();
					}
					// The dialog is closed by a message to basicHandler, which delivers the close
					// on the handler's thread.
					BasicFragment.this.closeWaitingProgress();
				}
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		});
		th.start();
	}
	
	protected final void initSysMenuList(boolean isShowProgress){
		// A non-empty list is reused without a request, and no dialog is shown.
		if(CommonUtil.isEmpty(MenuUtil.sysMenuList)){
			if(isShowProgress){
				showWaitingProgress("数据加载中");
			}
			startGetSysMenuRunn();
		}
		else{
			onSuccess();
		}
	}

	/**
	 * <p>初始化UI，子类重写
	 */
	protected void initComponent(){}
	
	protected void initFragment(){

	}
	
	protected final void showWaitingProgress(String waitMsg){
    	showWaitingProgress(waitMsg,false,false);
    }
   
    protected final void showWaitingProgress(String waitMsg,final boolean isCancel,final boolean isCanceledOnTouch){
    	// The message is stored in the field that showProgress reads when the handler processes
    	// SHOW_PROGRESS.
    	this.waitMsg = waitMsg;
    	Message msg = basicHandler.obtainMessage();
		msg.what = BasicHandler.SHOW_PROGRESS;
		basicHandler.sendMessage(msg);
    }

    protected final void closeWaitingProgress(){
    	Message msg = basicHandler.obtainMessage();
		msg.what = BasicHandler.CLOSE_PROGRESS;
		basicHandler.sendMessage(msg);
    }
    private void showProgress(){
    	wProgress.showProgress(waitMsg);
    }

    /**
     * Called directly, not through the handler, by onDestroy and showNetworkTips; a dialog that is
     * not showing is left alone.
     */
    private void closeProgress(){
		if(wProgress.isShowing()){
			wProgress.closeProgress();
		}
    }
    
    protected void showNetworkAnomaly(){
    	Message msg = basicHandler.obtainMessage();
		msg.what = BasicHandler.NETWORK_ANOMALY;
		basicHandler.sendMessage(msg);
    }
    
    /**
     * The progress is closed first, then the message goes out as a broadcast with action
     * "com.welravia.iwork" for the activity to handle.
     */
    private void showNetworkTips(String msg){
    	closeProgress();
    	
    	Intent intent = new Intent("com.welravia.iwork");
 		intent.putExtra("INTENT_KEY_NET", msg);
 		// getActivity() is null once the fragment is detached, in which case no broadcast is sent.
 		if(getActivity() != null){
 			getActivity().sendBroadcast(intent); 
 		}
    }

    
    /**
     * Maps the three message codes onto showing the dialog, closing it and reporting a network
     * failure; any other code is ignored.
     */
    protected final class BasicHandler extends Handler{
    	protected static final int SHOW_PROGRESS = 1;
    	protected static final int CLOSE_PROGRESS = 2;
    	protected static final int NETWORK_ANOMALY = 3;
    	@Override
	    public void handleMessage(Message msg) {
    		switch(msg.what){
    			case SHOW_PROGRESS:
    				showProgress();
                    break;
    			case CLOSE_PROGRESS:
    	    		closeProgress();
                    break;
    			case NETWORK_ANOMALY:
    				showNetworkTips("网络连接失败，请检查网络");
    				break;
    		}
    	}
    }

	@Override
	public void callback(int action) {
	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onFailure() {
	}

}
