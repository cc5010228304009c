/*
 * A file browser and the display for a NES emulator core, both inside one AWT container. A
 * background thread requests a repaint about every 16 ms and spins until paint clears POK, so
 * paint runs at most one frame at a time. Inside paint, the state number _SCENESTART picks what
 * the frame does: list the directory at root, draw and drive the browser, call NESCore, show an
 * image, hex-dump a file or play media. All drawing goes to the 640x480 offscreen image OffImg,
 * which is scaled onto the component last. Key events fill KeyFlag and, once an emulator exists,
 * set its controller flags.
 */
package org.quanenor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.MemoryImageSource;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.GainControl;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.RealizeCompleteEvent;
import javax.media.Time;
import javax.tv.xlet.XletContext;

import org.dvb.ui.FontFactory;
import org.havi.ui.event.HMouseCapabilities;
import org.havi.ui.event.HRcEvent;

public class Screen extends Container
implements Runnable,KeyListener,ControllerListener
{
	String root;
	String Fname;
	Player player;
	boolean hm;		//マウス入力対応か

	/**
	 * State read by paint: 0 relists root, 1 redraws the browser, 2 handles browser keys, 10 shows
	 * an image, 20 and 21 play media, 50 runs the emulator, and 90 and 91 show the hex dump.
	 */
	int _SCENESTART=0;		//シーン番号

	public int mx=0,my=0;
	int sx=0,sy=0,ex=0,ey=0;

	private static Sjis _sjis;

	Thread thread;
	private Font font;

	int x,y=20;
	//背景
	Image[] MapN=new Image[3];//背景
	//バッファ
	Image OffImg;//オフスクリーン

	Graphics g;//オフスクリーン用Graphics
	Graphics[] BG=new Graphics[3];//背景用Graphics

	int NowCurD=0;		//現在のカーソル位置
	int NowCurF=0;
	int NowCurM=0;

	/**
	 * Handshake with run: run sets 1 and spins until the end of paint sets it back to 0, so each
	 * frame costs the 16 ms sleep plus the time paint takes.
	 */
	volatile int POK=0;

	XletContext Mycon;

	Image VI;
	File[] files=new File[0];
	File[] dirs=new File[0];
	String[] FileList,DirList;
	long[] FileLen,Filecal;//サイズ、更新日時
	boolean[] FileRead;//読み込み可能か

	/**
	 * Browser focus while _SCENESTART is 2: 0 is the folder column, 1 the file column, 10 the
	 * Execute/Delete/Cancel popup.
	 */
	int Mode=0;

	Toolkit tk = getToolkit();
	File fmidi;

	Player audioPlayer;

	String LastErr="OK";
	String Err="";

	Cursor _cur;

	//キー
	private static final int KEY_FREE = 0;
	private static final int KEY_PUSH = 1;
	private static final int KEY_HOLD = 2;
	private static final int KEY_PULL = 3;
	/**
	 * Indexed by key code, so only codes below 500 are tracked. KEY_PUSH means the key is down
	 * now. KeyFlagOld holds the same flags as of the previous frame.
	 */
	int[] KeyFlag=new int[500];
	int[] KeyFlagOld=new int[500];

//-NES
	public NESCore nes;
	MemoryImageSource ms = null;
	Image img = null;
	/**
	 * Only the first 224 rows are shown, because the MemoryImageSource reads 256x224 pixels with a
	 * scan width of 256.
	 */
	int[] fb = new int[256*256];
	String Platform="";

	/**
	 * run waits on this flag because Component.createImage returns null until the component is
	 * displayable.
	 */
	public void addNotify() {
		System.out.println("addNotify");
		super.addNotify();
		addNotifyF=1;
	}
	public volatile int addNotifyF=0;

	/**
	 * Starts the render thread at once; run itself waits for addNotify before it draws anything.
	 */
	public Screen(XletContext context)
	{
		System.out.println("Screen");
		Mycon=context;

		try{
			root=System.getProperty("bluray.vfs.root");
		}catch(Exception e){
		}
		Platform="PS3";

		thread = new Thread(this);
		thread.start();

		addKeyListener(this);
	}

	public void run()
	{
		// When the disc property is absent, the working directory becomes the root. If the
		// properties cannot be read, Platform becomes "Applet" and root stays null.
		if(root==null){
			try{

				root=System.getProperty("user.dir");
				Platform=System.getProperty("os.name");
			}catch(Exception e){
				Platform="Applet";
			}
		}

		// Busy-waits until the peer exists, so that the createImage calls below return images.
		while(addNotifyF==0){}
		OffImg=createImage(640,480);
		MapN[0]=createImage(640,480);
		try{
		g=OffImg.getGraphics();
		BG[0]=MapN[0].getGraphics();
		}catch(Exception e){
e.printStackTrace();
		}

	System.out.println("Platform:"+Platform);
		// The PS3 path loads the "mika" font through FontFactory. If that fails, the error goes
		// into LastErr and the Graphics keep their default font.
		if(Platform.equals("PS3")){
			try{
				font = new FontFactory().createFont("mika",1,12);
				g.setFont(font);//drawStringでのフォント設定
				BG[0].setFont(font);
			}catch(Exception e){
				LastErr=e.toString();
			}
			hm=HMouseCapabilities.getInputDeviceSupported();
		}else{//PC
			font=new Font("Monospaced",Font.PLAIN,12);
			g.setFont(font);
			BG[0].setFont(font);
		}

		while (true) {
			try {
				Thread.sleep(16);
			} catch(InterruptedException e) {}
			POK=1;
			repaint();

//タイミング調整
			while(POK==1){
			}

		}
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	/**
	 * Returns early until run has created the offscreen Graphics.
	 */
	public void paint(Graphics graphics)
	{
		if(g==null){
			return;
		}

		// Counts how far the listing got, so the error text tells which step threw.
		int stage=0;
		if(_SCENESTART==0){
System.out.println("ファイル読み込み");
			try{

			FileList list=FileUtil.getFileList(root);
			stage++;//1
			files=list.getFiles();
			dirs=list.getDirectorys();
			stage++;//2

			DRAWSTR(g,"file:"+files.length,0,20);
			stage++;//3

			}catch(Exception e){
				g.drawString("file err:"+stage+" "+e.toString(),100,20);
			}

System.out.println("ファイル初期化");
			// If the listing above threw, dirs and files keep the last listing, empty at first.
			DirList=new String[dirs.length];
			FileList=new String[files.length];
			FileLen=new long[files.length];
			FileRead=new boolean[files.length];
			Filecal=new long[files.length];

			for(int i=0;i<dirs.length;i++){
				DirList[i]=dirs[i].getName();
			}
			for(int i=0;i<files.length;i++){
				FileList[i]=files[i].getName();
				FileLen[i]=files[i].length();
				FileRead[i]=files[i].canRead();
				Filecal[i]=files[i].lastModified();
			}
System.out.println("_SCENESTART=1");
			_SCENESTART|=1;
		}

		// Layout: folders sit left of the grey bar at x=256 and files start at x=271, in 16-pixel
		// rows from y=30. Cursor row 0 is "..", and row k is dirs[k-1]; for example, NowCurD=2
		// highlights y=62, where dirs[1] is drawn.
		if(_SCENESTART==1){

		//背景
		g.setColor(new Color(240,240,240));
		g.fillRect(0,0,getWidth(),getHeight());

		//枠
		g.setColor(new Color(100,100,100));
		g.fillRect(0,0,640,10);
		g.fillRect(0,0,10,getHeight());
		g.fillRect(630,0,10,480);
		g.fillRect(0,470,640,10);

		//-カーソルバー
		g.setColor(new Color(160,160,160));
		g.fillRect(256,10,15,460);

		//-タイトルバー
		g.setColor(new Color(64,64,255));
		g.fillRect(10,10,620,20);

		g.setColor(new Color(0,0,0));
		DRAWSTR(g,"Root:"+root,16,12);
		DRAWSTR(g,"mem:"+((Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())/1024)+"KB/"+(Runtime.getRuntime().totalMemory()/1024)+"KB",512,12);

		g.setColor(new Color(255,255,255));

		//-カーソル
		g.setColor(new Color(200,100,100));
		if(Mode==0){
		g.fillRect(10,(NowCurD*16)+20+10,246,14);
		}else
		if(Mode==1){
		g.fillRect(256+15,(NowCurF*16)+20+10,361,14);
		}

		g.setColor(new Color(0,0,0));
		int i,j=0,R=0;

		DRAWSTR(g,"..",18,j*20+20+10);j++;
		//フォルダ
		for(i=0;i<dirs.length;i++){
			g.setColor(new Color(255,255,0));
			g.fillRect(18,j*16+20+12,12,12);
			g.setColor(new Color(0,0,0));

			DRAWSTR(g,DirList[i],18+18,j*16+20+12);
			j++;
		}

		//ファイルリスト
		for(j=0;j<files.length;j++){
			g.setColor(new Color(0,0,0));
			DRAWSTR(g,FileList[j],276,j*16+20+12);//名前
			DRAWSTRR(g,""+FileLen[j],512,j*16+20+12);//サイズ
			if(FileRead[j]==true){
				DRAWSTR(g,"ROK",512+16,j*16+20+12);//読み込み可能か
			}
//日付
			int _year,_day,_month;
			Calendar calender=Calendar.getInstance();
			calender.setTime(new Date(Filecal[j]));
			_year=calender.get(Calendar.YEAR);
			// Calendar months are zero-based, so January reads as 0 and is shown as 1.
			_month=calender.get(Calendar.MONTH);
			_month+=1;
			_day=calender.get(Calendar.DATE);
			DRAWSTR(g,""+_year+"-"+_month+"-"+_day,576-8,j*16+20+12);//最終更新日付
		}
		// The browser is drawn only once per change; each key handler below sets the state back to
		// 1 to redraw it.
		_SCENESTART=2;
		}

	if(_SCENESTART==2){
	if(Mode==0){
		// The file column can only be entered when there are files, so NowCurF always indexes
		// files.
		if(GetKey(KeyEvent.VK_RIGHT)==KEY_PUSH && files.length>0){
			Mode=1;_SCENESTART=1;
		}
		if(GetKey(KeyEvent.VK_UP)==KEY_PUSH){
			// NowCurD runs from 0 to dirs.length inclusive, because row 0 is ".."; it wraps at
			// both ends.
			if(NowCurD>0){NowCurD--;}else{NowCurD=dirs.length;}_SCENESTART=1;
		}
		if(GetKey(KeyEvent.VK_DOWN)==KEY_PUSH){
			if(NowCurD<dirs.length){NowCurD++;}else{NowCurD=0;}_SCENESTART=1;
		}
		if(GetKey(KeyEvent.VK_ENTER)==KEY_PUSH){//フォルダ選択
			if(NowCurD==0){
				System.out.println("root1:"+root);
				// Drops the last path segment, so "/a/b" becomes "/a". With "/a" the only
				// separator is at index 0, and root is left as it is.
				if(root.lastIndexOf(File.separatorChar)>0){
					root=root.substring(0,root.lastIndexOf(File.separatorChar));
					_SCENESTART=0;NowCurD=0;
// The overlay is drawn into OffImg and becomes visible when this paint copies the offscreen image
// at its end.
_ShowNowLoading();
				}
				System.out.println("root2:"+root);
				NowCurF=0;
			}else
			if(NowCurD<=dirs.length){
				root=root+File.separatorChar+dirs[NowCurD-1].getName();
_ShowNowLoading();
				_SCENESTART=0;NowCurD=0;NowCurF=0;
			}
		}

		//リモコンのカラーキー
		if(GetKey(HRcEvent.VK_COLORED_KEY_0)==KEY_PUSH || GetKey(KeyEvent.VK_F1)==KEY_PUSH){
_ShowNowLoading();
				root=System.getProperty("bluray.vfs.root");
				NowCurD=0;NowCurF=0;
				_SCENESTART=0;
			}
		if(GetKey(HRcEvent.VK_COLORED_KEY_1)==KEY_PUSH || GetKey(KeyEvent.VK_F2)==KEY_PUSH){
_ShowNowLoading();
				try{
					// Writes tmp.txt as text, then overwrites it with a single zero byte; any
					// failure is kept in LastErr.
					root=System.getProperty("dvb.persistent.root")+File.separatorChar+Mycon.getXletProperty("dvb.org.id")+File.separatorChar+Mycon.getXletProperty("dvb.app.id");
					File test=new File(root,"tmp.txt");
					PrintWriter pw=new PrintWriter(new BufferedWriter(new FileWriter(test)));
					pw.println("text");
					pw.close();
					FileOutputStream wf=new FileOutputStream(test);
					wf.write(0);
					wf.close();

				}catch(Exception e){
					LastErr=e.toString();
				}
				NowCurD=0;NowCurF=0;
				_SCENESTART=0;
			}
		if(GetKey(HRcEvent.VK_COLORED_KEY_2)==KEY_PUSH || GetKey(KeyEvent.VK_F3)==KEY_PUSH){
_ShowNowLoading();
				root=System.getProperty("bluray.bindingunit.root");
				NowCurD=0;NowCurF=0;
				_SCENESTART=0;
			}
	}else
	if(Mode==1){
		if(GetKey(KeyEvent.VK_LEFT)==KEY_PUSH){
			Mode=0;_SCENESTART=1;
		}
		if(GetKey(KeyEvent.VK_UP)==KEY_PUSH){
			// NowCurF wraps within 0 to files.length-1.
			if(NowCurF>0){NowCurF--;}else{NowCurF=files.length-1;}_SCENESTART=1;
		}
		if(GetKey(KeyEvent.VK_DOWN)==KEY_PUSH){
			if(NowCurF<files.length-1){NowCurF++;}else{NowCurF=0;}_SCENESTART=1;
		}
		if(GetKey(KeyEvent.VK_ENTER)==KEY_PUSH){
System.out.println("ファイル選択");
			int FineNo=NowCurF;
System.out.println("FineNo:"+FineNo);
			Fname=root+File.separatorChar+files[FineNo].getName();
System.out.println("File:"+Fname);
			_Execute(Fname);
		}
		// Z also acts as the emulator's B button once nes exists, because keyPressed maps both.
		if(GetKey(HRcEvent.VK_POPUP_MENU)==KEY_PUSH || GetKey(KeyEvent.VK_Z)==KEY_PUSH){
Mode=10;NowCurM=0;
		}
	}else
	if(Mode==10){//その他
// The popup is redrawn over the browser on every pass. Its rows are 16 pixels apart from y=198: 0
// Execute, 1 Delete, 2 Cancel.
LastErr="ファイル変更";
g.setColor(new Color(255,255,255));
g.fillRect(220,190,200,100);
g.setColor(new Color(200,100,100));
g.fillRect(220,198+(16*NowCurM),200,14);
g.setColor(new Color(0,0,0));
g.drawRect(220,190,200,100);
g.setColor(new Color(0,0,0));
DRAWSTR(g,"Execute",220+20,190+8);
DRAWSTR(g,"Delete",220+20,190+24);
DRAWSTR(g,"Cancel",220+20,190+40);

		if(GetKey(KeyEvent.VK_UP)==KEY_PUSH){
			// Setting state 1 redraws the browser, and in the same paint state 2 draws the popup
			// over it again.
			if(NowCurM>0){NowCurM--;}else{NowCurM=2;}_SCENESTART=1;
		}
		if(GetKey(KeyEvent.VK_DOWN)==KEY_PUSH){
			if(NowCurM<2){NowCurM++;}else{NowCurM=0;}_SCENESTART=1;
		}
		if(GetKey(KeyEvent.VK_ENTER)==KEY_PUSH){
			if(NowCurM==0){
				Fname=root+File.separatorChar+files[NowCurF].getName();
				_Execute(Fname);
			}
			if(NowCurM==1){
			try{
File d=new File(root,files[NowCurF].getName());
// After the delete, state 0 reloads the listing so the file column matches the directory.
d.delete();_SCENESTART=0;
			}catch(Exception e){
LastErr="ファイル変更";
			}
			}
			if(NowCurM==2){
				Mode=1;_SCENESTART=1;
			}
		}
			if(GetKey(HRcEvent.VK_POPUP_MENU)==KEY_PUSH || GetKey(KeyEvent.VK_Z)==KEY_PUSH){
				Mode=1;_SCENESTART=1;
			}
	}
	}else
	if(_SCENESTART==50){

// Each frame calls nes._run() once, then shows fb scaled from 256x224 up to the full 640x480.
g.setColor(new Color(0,0,128));
g.fillRect(0,0,getWidth(),getHeight());

		nes._run();
		// The image source is built once. Animated mode with newPixels pushes the current contents
		// of fb on every frame.
		if(ms==null){
			ms=new MemoryImageSource(256,224,fb,0,256);
			ms.setAnimated(true);
			ms.setFullBufferUpdates(true);
			img=createImage(ms);
		}
		ms.newPixels();
		try{
		g.drawImage(img,0,0,640,480,null);
		}catch(Exception e){
System.out.println("イメージ作図5:"+g+" "+img+" "+e.toString());
nes.Err="drawImageErr:"+e.toString();
		}

		// Colour key 0 or F1 returns to the browser; the NESCore object is kept until another ROM
		// is run.
		if(GetKey(HRcEvent.VK_COLORED_KEY_0)==KEY_PUSH || GetKey(KeyEvent.VK_F1)==KEY_PUSH){
			_SCENESTART=1;
		}
	}else
	if(_SCENESTART==10){
		g.setColor(new Color(0,0,0));
		g.fillRect(0,0,getWidth(),getHeight());
		g.drawImage(VI,0,0,this);
		if(GetKey(KeyEvent.VK_ENTER)==KEY_PUSH){
			_SCENESTART=1;
		}
	}else
	if(_SCENESTART==20){
		// Closes any previous player and builds a new one from Fname, then starts from time 0. An
		// exception in these steps calls System.exit(1). State 21 then waits for Enter.
		try{
			try{
				if(player!=null){
					player.close(); //再生を終了する
					player=null;
				}
				if (null == player) {
					File fm2=new File(Fname);
					player=Manager.createPlayer(new MediaLocator(fm2.toURL()));
					player.prefetch();
				}
				System.out.println("setMediaTime");
				player.setMediaTime(new Time(0));
				System.out.println("再生開始します");
				player.start();
			} catch (Exception e) {
				System.out.println("エラー発生");
				e.printStackTrace();
				System.exit(1);
			}
		}catch(Exception e){
LastErr+=" "+e.toString();
		}
System.out.println("LastErr:"+LastErr);

		_SCENESTART=21;
	}else
	if(_SCENESTART==21){
		if(GetKey(KeyEvent.VK_ENTER)==KEY_PUSH){
			_SCENESTART=1;
		}
	}else
	if(_SCENESTART==90 || _SCENESTART==91){
		// State 90 reads up to the first 256 bytes of Fname once and draws the dump; state 91
		// keeps that frame until Enter. If the read fails, the bytes stay zero.
		if(_SCENESTART==90){
			g.setColor(new Color(0,0,0));
			g.fillRect(0,0,getWidth(),getHeight());
			byte[] fileb=new byte[256];
			FileInputStream is;

try{
			File file=new File(Fname);//パスにあるファイルを選択
			is=new FileInputStream(file);//名前を指定してファイルを選択
			is.read(fileb);
			is.close();
}catch(Exception e){

}

			for(x=0;x<16;x++){
				g.setColor(new Color(255,255,255));
				DRAWSTR(g," 0  1  2  3  4  5  6  7  8  9  A  B  C  D  E  F",48,0);
			}

			for(y=0;y<16;y++){
				// Pads the row offset: row 0 gives "000000" and row 1 (offset 16) gives "000010".
				if((y*16)<15)
					DRAWSTR(g,"00000"+Integer.toHexString(y*16),0,16+16*y);
				else
				if((y*16)<255)
					DRAWSTR(g,"0000"+Integer.toHexString(y*16),0,16+16*y);
				else
				if((y*16)<4095)
					DRAWSTR(g,"000"+Integer.toHexString(y*16),0,16+16*y);
				else
				if((y*16)<65535)
					DRAWSTR(g,"00"+Integer.toHexString(y*16),0,16+16*y);
				else
				if((y*16)<1048575)
					DRAWSTR(g,"0"+Integer.toHexString(y*16),0,16+16*y);

				for(x=0;x<16;x++){
					g.setColor(new Color(255,255,255));
					// Bytes below 16 get a leading zero, so 0x0A prints as "0a".
					if((fileb[x+(y*16)]&255)<16){
						DRAWSTR(g,"0"+Integer.toHexString(fileb[x+(y*16)]&255),48+18*x,16+16*y);
					}else{
						DRAWSTR(g,Integer.toHexString(fileb[x+(y*16)]&255),48+18*x,16+16*y);
					}
				}
				// The text column steps two bytes at a time. A lead byte of 128 or more is passed
				// with its neighbour to Sjis.toUnicode; otherwise both bytes are decoded with the
				// platform default charset. For x=14 the pair is bytes 14 and 15 of the row.
				for(x=0;x<16;x+=2){
					g.setColor(new Color(255,255,255));
					String _tmp="";
					if((fileb[x+(y*16)]&255)>=128){
						_tmp+=Sjis.toUnicode((fileb[x+(y*16)]&255),(fileb[x+(y*16)+1]&255));
					}else{
						_tmp=new String(fileb,x+(y*16),2);
					}
					DRAWSTR(g,_tmp,(48+18*16)+6*x,16+16*y);
				}
			}
		_SCENESTART=91;
		}
		if(GetKey(KeyEvent.VK_ENTER)==KEY_PUSH){
			_SCENESTART=1;
		}
	}

		// Scales the 640x480 offscreen image to the component size over a white background.
		graphics.drawImage(OffImg,0,0,getWidth(),getHeight(),new Color(255,255,255),this);

		y++;
		if(y>480){
			y=0;
		}

		// Copied after the frame is drawn, on the event thread that also records the keys, so
		// during paint KeyFlagOld holds the previous frame's state and GetKey can tell a fresh
		// press from a held key.
		for(int i=0;i<500;i++){
			KeyFlagOld[i]=KeyFlag[i];
		}
		// Releases the run loop so it can sleep and request the next frame.
		POK=0;
	}

	//読み込み中表示
	void _ShowNowLoading(){
g.setColor(new Color(255,255,255));
g.fillRect(220,220,200,40);
g.setColor(new Color(0,0,0));
g.drawRect(220,220,200,40);
g.setColor(new Color(0,0,0));
DRAWSTR(g,"Now Loading",220+20,220+8);
	}
	/**
	 * Picks the viewer by substring: a name containing ".png", ".gif" or ".jpg" anywhere opens as
	 * an image, so "a.png.bak" also counts. Otherwise ".nes" starts the emulator, and anything
	 * else is hex-dumped.
	 */
	void _Execute(String fname){
		int s=0;
		if(fname.lastIndexOf(".png")<0
		&& fname.lastIndexOf(".gif")<0
		&& fname.lastIndexOf(".jpg")<0)
		{

			if(fname.lastIndexOf(".nes")>=0)
			{
				// A new core is made for each ROM and the stream is closed by try-with-resources.
				// Only a loadROM result of 0 resets the core and enters state 50. An exception
				// returns to the browser; a nonzero result leaves the state unchanged.
				nes=new NESCore(this);
System.out.println("NES");
				nes.init();
				try(FileInputStream in=new FileInputStream(fname)){
					s=nes.loadROM(in);
				}catch(Exception e){_SCENESTART=1;s=-1;}
				if(s==0){
System.out.println("reset");
					nes.reset();

System.out.println("start");
					_SCENESTART=50;NowCurF=0;
				}
			}else{
_SCENESTART=90;NowCurF=0;
			}
		}else{
				VI=tk.getImage(fname);
				_SCENESTART=10;NowCurF=0;
		}
	}


	//***文字列作画
	void DRAWSTR(Graphics graph,String str,int _x,int _y){
		// drawString takes a baseline, so adding the ascent makes _y the top of the text: with
		// ascent 10, _y=20 draws at baseline 30.
		int h=graph.getFontMetrics().getAscent();
		graph.drawString(str,_x,_y+h);
	}

	/**
	 * Right-aligns at _x: a string 30 pixels wide with _x=512 starts at 482.
	 */
	void DRAWSTRR(Graphics graph,String str,int _x,int _y){
		FontMetrics fm=graph.getFontMetrics();
		int w=fm.stringWidth(str);
		int h=fm.getAscent();
		graph.drawString(str,(_x-w),_y+h);
	}

		//***キー処理
		int GetKey(int KeyCode){
			// paint copies KeyFlag into KeyFlagOld at the end of each frame, so a key reads
			// KEY_PUSH only on the first frame it is down and KEY_HOLD after that. KeyCode must be
			// below 500.
			if(KeyFlag[KeyCode]==KEY_PUSH){
				if(KeyFlagOld[KeyCode]==KEY_PUSH){
					return KEY_HOLD;
				}else{
					return KEY_PUSH;
				}
			}else{
				return KEY_FREE;
			}
		}

			/**
			 * Arrows map to the pad, Enter or X to A, Z or the popup key to B, 1 to Select and 2
			 * to Start. The else-if chain sets one button per event.
			 */
			public void keyPressed(KeyEvent event){
				int KeyCode=event.getKeyCode();
				// Key codes of 500 or more are past the 500-entry flag arrays and are not recorded.
				if(KeyCode<500)KeyFlag[KeyCode]=KEY_PUSH;
				if(nes!=null){
				if(KeyCode==KeyEvent.VK_UP){nes.key_up1=1;}else
				if(KeyCode==KeyEvent.VK_DOWN){nes.key_down1=1;}else
				if(KeyCode==KeyEvent.VK_LEFT){nes.key_left1=1;}else
				if(KeyCode==KeyEvent.VK_RIGHT){nes.key_right1=1;}else
				if(KeyCode==KeyEvent.VK_ENTER || KeyCode==KeyEvent.VK_X){nes.key_a1=1;}else
				if(KeyCode==KeyEvent.VK_Z || KeyCode==HRcEvent.VK_POPUP_MENU){nes.key_b1=1;}else
				if(KeyCode==KeyEvent.VK_1){nes.key_select1=1;}else
				if(KeyCode==KeyEvent.VK_2){nes.key_start1=1;}
				}
			}

			/**
			 * Mirrors keyPressed, clearing the same flag and the same emulator button.
			 */
			public void keyReleased(KeyEvent event){
				int KeyCode=event.getKeyCode();
				if(KeyCode<500)KeyFlag[KeyCode]=KEY_FREE;
				if(nes!=null){
				if(KeyCode==KeyEvent.VK_UP){nes.key_up1=0;}else
				if(KeyCode==KeyEvent.VK_DOWN){nes.key_down1=0;}else
				if(KeyCode==KeyEvent.VK_LEFT){nes.key_left1=0;}else
				if(KeyCode==KeyEvent.VK_RIGHT){nes.key_right1=0;}else
				if(KeyCode==KeyEvent.VK_ENTER || KeyCode==KeyEvent.VK_X){nes.key_a1=0;}else
				if(KeyCode==KeyEvent.VK_Z || KeyCode==HRcEvent.VK_POPUP_MENU){nes.key_b1=0;}else
				if(KeyCode==KeyEvent.VK_1){nes.key_select1=0;}else
				if(KeyCode==KeyEvent.VK_2){nes.key_start1=0;}
				}
			}
			public void keyTyped(KeyEvent event){
			}

			/**
			 * Acts only once audioPlayer is set: when it is realized its gain goes to full, and at
			 * end of media LastErr is set and a repaint is requested.
			 */
			public void controllerUpdate(ControllerEvent ce){
				if(audioPlayer==null){ return; }
				if (ce instanceof RealizeCompleteEvent) {
System.out.println("getGainControl");
					GainControl gc=audioPlayer.getGainControl();
System.out.println("setLevel");
					gc.setLevel(1.0f);
				}
				if (ce instanceof EndOfMediaEvent) {
System.out.println("再生終了");
LastErr="play end";
					repaint();
				}
			}


}
