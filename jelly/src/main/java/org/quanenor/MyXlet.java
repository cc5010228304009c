/*
 * Runs a sliding-jelly puzzle as a TV Xlet: initXlet puts this component into a full-screen HScene
 * and starts a thread for run(), which loads images and then asks for a repaint every 50 ms. Each
 * paint draws into a 240x240 back buffer by dispatching on iSys[_GAMEMODE] to the init, title,
 * stage-select or play handler, then scales that buffer onto the screen. The handlers share iSys,
 * the jelly arrays and the map grids, and they use iSys[_SCENESTART] as a per-mode step, where 0
 * means set up on the next frame. The key listeners write KeyFlag, and paint copies it to
 * KeyFlagOld at its end so GetKey can tell a fresh press from a hold.
 */
package org.quanenor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.InputStream;
import java.util.Random;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.dvb.ui.FontFactory;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HScreen;
import org.havi.ui.event.HRcEvent;

/**
 * Xletテスト
 *
 */
public class MyXlet extends Component implements Xlet, KeyListener{
	
	//キー状態
	private static final int KEY_FREE=0;
	private static final int KEY_PUSH=1;
	private static final int KEY_HOLD=2;
	private static final int KEY_PULL=3;

	
/**********************CONST想定システム変数**************************/
	private static final int _GAMEMODE=4;
	/**
	 * Indexes into iSys: _SCENESTART holds the step inside the current mode, _STAGE the selected
	 * stage from 0 to 49, _TITLE_MODE the title cursor and _KCFG_MENU the pause-menu cursor from 0
	 * to 2.
	 */
	private static final int _SCENESTART=7;
	private static final int _STAGE=9;

	private static final int _TITLE_MODE=30;
	private static final int _KCFG_MENU=37;

//モードタイプ
	private static final int T_MAIN=10;		//START
	/**
	 * Title sub-steps kept in iSys[_SCENESTART]; the title handler sets T_MAIN once its first
	 * frame has built the background.
	 */
	private static final int T_GAME=100;		//GAME START
	private static final int T_FREE=200; 	//FREE MODE
	private static final int T_DEMO=500;		//DEMO MODE
	private static final int T_DEMO1=501;	//DEMO MODE


	//ゲームモード
	private static final int TITLE=0;		//タイトル画面
	/**
	 * Values of iSys[_GAMEMODE]; paint sends TITLE, INIT and CHARA_SEL1 to their own handlers and
	 * GAMEPLAY, CLEAR and BOSS_DIE to Loop_Game, where BOSS_DIE is the state set once every jelly
	 * is joined.
	 */
	private static final int INIT=1;			//初期化画面
	private static final int PLAY=2;			//ゲームプレイ(LOOP)
	private static final int WAIT=3;			//ＦＰＳウェイト
	private static final int CLEAR=4;		//クリア
	private static final int MENU=5;			//MENU
	private static final int GAMEPLAY=20;	//GAMEPLAY
	private static final int CHARA_SEL1=50;  //CHARASEL
	private static final int BOSS_DIE=140; 	//BOSSGAMEOVER

/*****************************************************************************************/


	private static final int _FIRE=KeyEvent.VK_ENTER;
	
	//キーコード定数化
    private static final int _UP=KeyEvent.VK_UP;
    private static final int _DOWN=KeyEvent.VK_DOWN;
    private static final int _LEFT=KeyEvent.VK_LEFT;
    private static final int _RIGHT=KeyEvent.VK_RIGHT;
    private static final int _SQUARE=HRcEvent.VK_POPUP_MENU;
	
	/**
	 * Shared game state that every handler reads and writes through the index constants above.
	 */
	int iSys[]=new int[256];					//システム管理配列

	 
	private volatile HScene hs;					// シーンクラス
	private int keycode = 0;			// 押されたキー番号
	

	
	/**
	 * Images indexed by resource number: readGrp(n) stores n.png in Img[n].
	 */
	Image [] Img=new Image[100];	//Image＼＼
	/**
	 * Back buffer, 240x240, which paint draws into through GDB before scaling it to the screen.
	 */
	Image IDB;
	/**
	 * MapN[0] holds the static playfield or the tiled background, and MapN[1] holds the
	 * stage-select minimap; BG holds their Graphics.
	 */
	Image[] MapN=new Image[3];	//Image＼＼
	
	Graphics GDB;
	Graphics g;
	
	Graphics[] BG=new Graphics[3];
	
	/**
	 * Frame counter for the current second; run() copies it into oldfps each time more than 1000
	 * ms have passed since fpstime.
	 */
	int nowf=0;
	int oldfps=0;
	long fpstime;

	Random rand=new Random();
	
	Font font;
	long rnd_seed;
	int  __RAND;

//新キーシステム
	int KeyFlag[] =new int[500];	//キーフラグ(1 or 0)
	/**
	 * Indexed by key code: KeyFlag holds the live state from the key listener, and KeyFlagOld
	 * holds the state as of the end of the previous paint.
	 */
	int KeyFlagOld[] =new int[500];		//キーフラグOld(1 or 0)

	/**
	 * Counts the frames a left or right key has been held on stage select; above 10 the stage
	 * changes every frame.
	 */
	int needle_w;

	String Err="";	//エラー収集

	/**
	 * pok becomes 1 once run() has built the buffers, so paint does nothing before that. TimerOK
	 * is the handshake flag that run() sets before repaint and paint clears when it is done.
	 */
	int pok=0;
	volatile int TimerOK=0;
	
	/**
	 * Playfield of 15x15 cells of 16 pixels each, indexed row*15+col; bgmap holds the background
	 * tile of each cell, and 1 marks a wall that blocks moves.
	 */
	private static int[] bgmap=new int[225];
	/**
	 * Per-jelly arrays indexed 0..JellyMax-1: X and Y in pixels (multiples of 16 at rest), P the
	 * group label, PE a flag for a group already handled for the current key, and C the 0-15
	 * neighbour code that picks the sprite.
	 */
	private static int[] JellyX=new int[225];
	private static int[] JellyY=new int[225];
	private static int[] JellyP=new int[225];
	private static int[] JellyP2=new int[225];
	private static int[] JellyPE=new int[225];
	private static int[] JellyC=new int[225];
	
	/**
	 * Move direction of each jelly for the current step: -1, 0 or 1 on each axis.
	 */
	private static int[] JellyMX=new int[225];
	private static int[] JellyMY=new int[225];

	/**
	 * Per stage 0-49: ClearF is 1 once the stage is cleared, and ClearCntF is the fewest moves
	 * recorded, where 0 means none yet.
	 */
	int[] ClearF=new int[50];
	int[] ClearCntF=new int[50];
	int[] GetF=new int[5];

	
	/**
	 * MoveArrow is 0 when idle and 1-4 (up, down, left, right) while a move animates; MoveArrowX
	 * and MoveArrowY also serve as the scroll offsets of the tiled background on the title and
	 * stage-select screens.
	 */
	int _MOVE,MoveArrow,MoveArrowX,MoveArrowY;
	/**
	 * Movecnt counts the pixels moved in the current step; MoveCnt2 counts the moves made in the
	 * current stage.
	 */
	int Movecnt,MoveCnt2;
	short JellyMax;
	/**
	 * During play, map holds index+1 of the jelly in each cell and 0 for an empty cell; Load_Map
	 * first uses it for the raw layout.
	 */
	int map[]=new int[6000];
	int map2[]=new int[6000];
	 
	public void initXlet(XletContext context) {
		// シーンファクトリクラスを初期化し、フルスクリーンモード用のシーンを生成
		hs = HSceneFactory.getInstance().getFullScreenScene(HScreen.getDefaultHScreen().getDefaultHGraphicsDevice());
		// The component covers the whole scene, and paint scales the 240x240 buffer to this size.
		setBounds(hs.getBounds());
		hs.add(this);
		addKeyListener(this);// キーリスナにMyXletを追加
		hs.setVisible(true);
		requestFocus();// ファーカスを取得

		// run() loops until destroyXlet, on a thread of its own, so initXlet returns.
		new Thread(new Runnable(){
			public void run(){
				MyXlet.this.run();
			}
		}).start();
	}
	long time1;
	long time2;
	
	
	/**
	 * Waits for 1.png, creates the font, back buffer and map images, loads 90.png and enters INIT,
	 * then drives frames until destroyXlet clears hs.
	 */
	void run(){
		__RAND=1;
		MediaTracker mediaTracker;
		mediaTracker = new MediaTracker(this);

//画像読み込み
		try{
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Img[0] = toolkit.getImage(this.getClass().getResource("1.png" ));
			mediaTracker = new MediaTracker(this);
			mediaTracker.addImage(Img[0], 0);
			mediaTracker.waitForAll();
		}catch(Exception e){
		}

		//Font...有効かな?

		font=new Font(null, 0, 12);

	    // If the "mona" font cannot be created, a 16-point default font is used and the exception
	    // text is kept in Err.
	    FontFactory fontFactory = null;
	    try{
	      fontFactory = new FontFactory();
	      font = fontFactory.createFont("mona", 0, 12);
	    }catch(Exception e){
	    	font = new Font(null, 0, 16);
	    	Err=e.toString();
	    }
	    
	    // createImage needs the component to be displayable, which holds once initXlet has shown
	    // the scene.
	    IDB=createImage(240,240);
		GDB=IDB.getGraphics();
		MapN[0]=createImage(240,240);		//仮想画面
		MapN[1]=createImage(240,240);		//仮想画面
		MapN[2]=createImage(240,240);		//仮想画面
		
		//Mapを固定画像とする場合
		BG[0]=MapN[0].getGraphics();
		BG[1]=MapN[1].getGraphics();
		BG[2]=MapN[2].getGraphics();
		BG[0]=MapN[0].getGraphics();
		
		BG[0].setFont(font);
		BG[1].setFont(font);
		BG[2].setFont(font);
		
		// 90.png holds the background tile and the arrow sprites used on every screen, so it is
		// loaded before the first frame.
		readGrp(90);

		// スレッドを処理
		iSys[_GAMEMODE]=INIT;
		// Set last, after every buffer exists, because paint returns early while pok is 0.
		pok=1;

		time1=System.currentTimeMillis();

		while (hs!=null) {
			time2=System.currentTimeMillis();

			// A frame is due every 50 ms, about 20 per second; otherwise the loop sleeps 1 ms and
			// polls again.
			if(time2-time1>=50){
				time1=System.currentTimeMillis();
				TimerOK=1;
				repaint();//paintを呼ぶ→repaintが終わるとTimerOK=0
				// Spins until paint sets TimerOK back to 0, so logic never runs ahead of drawing;
				// hs becoming null also ends the wait.
				while(TimerOK==1 && hs!=null){
					try{
						Thread.sleep( 0 );
					}catch(Exception e){

					}
				}
				nowf++;
				if( time1>fpstime+1000 ){
					fpstime=System.currentTimeMillis();
					oldfps=nowf;
					nowf=0;
					}
				}else{
					try{
							Thread.sleep( 1 );
						}catch(Exception e){
				}
			}

		}
	}

	/**
	 * Xlet インタフェースメソッド 
	 */
	public void startXlet() {
	}
	
	/**
	 * Xlet インタフェースメソッド 
	 */    
	public void pauseXlet() {
	}
	
	/**    
	* Xlet インタフェースメソッド 
	  */    

	public void destroyXlet(boolean unconditional) {
		removeKeyListener(this);
		hs.remove(this);
		hs.dispose();
		// Clearing hs also stops run()'s frame loop and its TimerOK wait.
		hs=null;
	}

	

//描画部
	public void paint(Graphics gg) {
		if(pok==0)return;
		// Handlers draw through the field g, which points at the back buffer, so they never draw
		// on the screen directly.
		g=GDB;		//バックバッファへ
		
		setColor( g, 0, 0, 0);
		fillRect( g, 0, 0, getWidth(), getHeight());
	 
		switch( iSys[_GAMEMODE] )
		{
		case TITLE:
			Loop_Title();
			break;
		case INIT:
			Loop_Init();
			break;
		case CHARA_SEL1:
			Loop_StageSel();
			break;
		case GAMEPLAY:
		case CLEAR:
		case BOSS_DIE:
			Loop_Game();
			break;

		}	
		
		setColor( g, 0, 0,0 );

		// Scales the 240x240 buffer to the component size in one call.
		gg.drawImage( IDB,0,0, getWidth(), getHeight(),new java.awt.Color( 255, 255, 255),null);
		
		// Releases run()'s wait; this must come after all drawing.
		TimerOK=0;
		
		// Copying here, after the handlers have run, makes GetKey return KEY_PUSH on the first
		// frame after a press and KEY_HOLD on later frames.
		for(int i=0;i<500;i++)
		{
			KeyFlagOld[i]=KeyFlag[i];
		}

	}
	
	/**
	 * Returns KEY_PUSH when the key is down now but was up at the end of the previous paint,
	 * KEY_HOLD when it was down both times, and KEY_FREE otherwise; code must be below 500.
	 */
	int GetKey(int code)
	{
		int res;

		res=KEY_FREE;				//未配列とか対応

		if( KeyFlag[code]==1 )
		{
			if( KeyFlagOld[code]==1)
			{
				res=KEY_HOLD;
			}else res=KEY_PUSH;
		}
		return res;
	}

	public void keyPressed( KeyEvent e) {
		// The key code is used directly as the array index; codes of 500 or more are not recorded.
		// _SQUARE (461) fits.
		if(e.getKeyCode()<500) KeyFlag[e.getKeyCode()]=1;
	}

	public void keyReleased( KeyEvent e) {
		if(e.getKeyCode()<500) KeyFlag[e.getKeyCode()]=0;
	}
	public void keyTyped( KeyEvent e) {

	}
	


	
	/**
	 * Reads map number no padded to three digits (7 gives map/007.map, 42 gives map/042.map): 225
	 * bytes of background, then 225 bytes of layout in which 1 places a jelly. Exceptions are
	 * swallowed.
	 */
	void Load_Map(int no)
	{
		try {

			InputStream is;

			JellyMax=0;
			if( no<10 )
			{
				is = this.getClass().getResourceAsStream("map/00"+no+".map");
			}else if( no<100 )
			{
				is = this.getClass().getResourceAsStream("map/0"+no+".map");
			}else{
				is = this.getClass().getResourceAsStream("map/"+no+".map");
			}
			for( int i=0;i<225;i++)	bgmap[i]=is.read();
			for( int i=0;i<225;i++)
			{
				map[i]=is.read();
				
				if( map[i]==1 )
				{
					// Cell i sits at column i%15 and row i/15; for example, i=32 gives pixel
					// position (32,32).
					JellyX[JellyMax]=(i%15)*16;
					JellyY[JellyMax]=(i/15)*16;
					JellyC[JellyMax]=0;
					// The group label starts as the jelly's own index; CheckContact merges labels
					// later.
					JellyP[JellyMax]=JellyMax;
					JellyMX[JellyMax]=0;
					JellyMY[JellyMax]=0;
					JellyMax++;
				}
			}
			// Builds the groups and sprites, and can end the stage at once, for example when the
			// layout is a single connected block.
			CheckContact();
			is.close();
		} catch (Exception e) {
 }
	}



	
	/**
	 * Merges the groups of touching jellies, rebuilds the occupancy grid, picks each jelly's
	 * sprite from its neighbours and declares the stage cleared once one group remains. Labels
	 * only ever merge here; nothing splits them.
	 */
	void CheckContact(){
		int i,n,j;
		
		//さて、はじく処理
		for(i=0;i<225;i++)	map[i]=0;
		
		for(i=0;i<JellyMax;i++)
		{
			for(j=0;j<JellyMax;j++)
			{
				// Vertically adjacent pair (same column, 16 px apart): every jelly carrying the
				// larger of the two labels is relabelled to the smaller, so a connected block ends
				// up with its lowest index. For example, if labels 3 and 5 touch, all 5s become 3.
				if(JellyX[i]==JellyX[j] && (JellyY[i]==(JellyY[j]+16) || JellyY[i]==(JellyY[j]-16) ))
				{
					if( JellyP[i]>JellyP[j])
					{
						n=JellyP[i];
						for(int nn=0;nn<JellyMax;nn++)
						{
							if( JellyP[nn]==n)	JellyP[nn]=JellyP[j];
						}
					}else{
						n=JellyP[j];
						for(int nn=0;nn<JellyMax;nn++)
						{
							if( JellyP[nn]==n)	JellyP[nn]=JellyP[i];
						}
					}
				}
				// Same merge for horizontal neighbours.
				if(JellyY[i]==JellyY[j] && (JellyX[i]==(JellyX[j]+16) || JellyX[i]==(JellyX[j]-16) ))
				{
					if( JellyP[i]>JellyP[j])
					{
						n=JellyP[i];
						for(int nn=0;nn<JellyMax;nn++)
						{
							if( JellyP[nn]==n)	JellyP[nn]=JellyP[j];
						}
					}else{
						n=JellyP[j];
						for(int nn=0;nn<JellyMax;nn++)
						{
							if( JellyP[nn]==n)	JellyP[nn]=JellyP[i];
						}
					}
				}
			}
			// The grid stores index+1 so that 0 still means empty; for example, jelly 0 at (16,32)
			// stores 1 at cell 2*15+1=31.
			map[((JellyY[i]/16)*15)+JellyX[i]/16]=(i)+1;
		
		}
		// Row 0 and column 0 are not visited, so jellies there keep their earlier sprite code. Any
		// jelly counts as a neighbour here, whatever its group.
		for(int y=1;y<15;y++)
		{
			for(int x=1;x<15;x++)
			{
				if( map[(y*15)+x] <=0 )continue;
				// Later assignments overwrite earlier ones, so the last match wins. Single sides
				// give 1 up, 2 right, 3 down and 4 left. Pairs give 5 up-left, 6 down-left, 7
				// up-right, 8 down-right, 13 left-right and 14 up-down. Triples give 9
				// left-right-down, 10 up-down-right, 11 left-right-up and 12 up-down-left, and all
				// four sides give 15.
				if( map[(y-1)*15+x] >0 )  JellyC[map[(y*15)+x]-1]=1;	//上
				if( map[(y+1)*15+x] >0 )  JellyC[map[(y*15)+x]-1]=3;	//下
				if( map[(y*15)+x-1] >0 )  JellyC[map[(y*15)+x]-1]=4;	//左
				if( map[(y*15)+x+1] >0 )  JellyC[map[(y*15)+x]-1]=2;	//右
				//※ここがこの処理のキモ
				if( (map[(y+1)*15+x] >=1) && (map[(y-1)*15+x] >=1))  JellyC[map[(y*15)+x]-1]=14;	//上下
				
				if( map[(y*15)+x+1] >=1) 
				{
					if( map[(y*15)+x-1] >=1) JellyC[map[(y*15)+x]-1]=13;
					if( map[(y-1)*15+x] >=1)  JellyC[map[(y*15)+x]-1]=7;	//上右
					if( map[(y+1)*15+x] >=1)  JellyC[map[(y*15)+x]-1]=8;	//下右
					
				}
				if( map[(y*15)+x-1] >=1)
				{
					if( map[(y-1)*15+x] >=1)  JellyC[map[(y*15)+x]-1]=5;	//上左
					if( map[(y+1)*15+x] >=1)  JellyC[map[(y*15)+x]-1]=6;	//下左
				}
				if( (map[(y+1)*15+x] >=1) && (map[(y-1)*15+x] >=1))
				{
					if( map[(y*15)+x+1] >=1) JellyC[map[(y*15)+x]-1]=10;  //上下右
					if( map[(y*15)+x-1] >=1) JellyC[map[(y*15)+x]-1]=12;  //上下左
				}
				if( (map[(y*15)+x+1] >=1) && (map[(y*15)+x-1] >=1))
				{
					if( map[(y-1)*15+x] >=1)  JellyC[map[(y*15)+x]-1]=11;	//左右上
					if( map[(y+1)*15+x] >=1)  
					{
						JellyC[map[(y*15)+x]-1]=9;			//左右下
						if( map[(y-1)*15+x] >=1) JellyC[map[(y*15)+x]-1]=15; //全部
					} 
				}
				//※ここがこの処理のキモ
			}
		}
		
		// 全グループ番号の合計が0なら全部がつながった状態
		int n2=0;
		// Labels are never negative and the smallest is 0, so a zero sum means every jelly carries
		// label 0, that is, a single group; with no jellies at all the sum is also 0.
		for(i=0;i<JellyMax;i++)	n2=n2+JellyP[i];
		if( n2==0 )
		{
			//一気に出力
			for(i=0;i<JellyMax;i++)	GrPtn(BG[0] ,21 ,16 ,16 ,JellyX[i] ,JellyY[i] , JellyC[i]+16);

			fillRect( BG[0],0,0,240,240);
			iSys[_GAMEMODE]=BOSS_DIE;
			
		}
	}

	
//INIT部
	void Loop_Init(){
		// Loading screen run one step per frame through iSys[_SCENESTART] 0 to 8, drawing a
		// progress bar of width ((step-1)*20)&255 (step 4 gives 60 px) before loading the
		// remaining images and switching to TITLE.
		int i=0,j=0,n=0;
		setClip( g, 0, 0, 240, 240);
		for(i=0;i<4;i++)
		{
			for(j=0;j<3;j++)
			{
				// Tiles cell 0 (80x60) of 90.png in a 3x4 grid to cover 240x240.
				GrPtn( g ,90,80 ,60 ,j*80 ,i*60 , 0);
			}
		}

		setClip( g, 0, 0, 240, 240);

		setColor( g, 0, 0, 0 );
		drawRect( g, 58, 122, 123, 23 );

		if(iSys[_SCENESTART]>1)
		{

			XCenterString( g, 88, "展開中");

			for(i=0;i<20;i++)
			{
				setColor( g, i*3+128, i*3+128, 00 );
				fillRect( g, 60, 124+i, ((iSys[_SCENESTART]-1)*20)&255, 1);
			}
		}

		if(iSys[_SCENESTART]==0)
		{
			try {
				InputStream is;

				is = this.getClass().getResourceAsStream("system.dat");

				// Reads 10 bytes of system.dat into map[0..9] as signed bytes; Load_Map later
				// overwrites them.
				for( i=0;i<10;i++)	map[i]=(byte)is.read();
				is.close();
			} catch (Exception e) {
			    e.printStackTrace();
			}
			System.gc();
			iSys[_SCENESTART]=1;
			return;
		}
		if(iSys[_SCENESTART]==1)
		{
			j=0;
			iSys[_SCENESTART]=2;
			return;
		}

		if(iSys[_SCENESTART]==2)
		{
			iSys[_SCENESTART]=3;
			return;
		}
		if(iSys[_SCENESTART]==3)
		{
			iSys[_SCENESTART]=4;
			return;
		}
		if(iSys[_SCENESTART]==4){
			iSys[_SCENESTART]=5;
			return;
		}
		if(iSys[_SCENESTART]==5){
			iSys[_SCENESTART]=6;
			return;
		}

		if(iSys[_SCENESTART]==6){
			iSys[_SCENESTART]=7;
			return;
		}

		if(iSys[_SCENESTART]==7){
			iSys[_SCENESTART]=8;
			return;
		}
		if(iSys[_SCENESTART]==8){
			
			// Loads the title, stage-select and playfield sheets, which are 0.png, 10.png and
			// 21.png.
			readGrp(0);
			readGrp(10);
			
			readGrp(21);
			
			iSys[_GAMEMODE]=TITLE;
			iSys[_SCENESTART]=0;
			
	    	// Prepares BG[0] with the tiled background used by the title screen.
	    	for(i=0;i<4;i++)
	    	{
	    		for(j=0;j<3;j++)
	    		{
	    			GrPtn( BG[0] ,90,80 ,60 ,j*80 ,i*60 , 0);
	    		}
	    	}

		}
	}

	/****************
	/*TITLE部
	/****************/
	void Loop_Title()									//TITLE
	{
		if( iSys[_GAMEMODE]==TITLE )
		{
			int n=0,m=0;

           	if( iSys[_SCENESTART]==0 )
           	{
    	    	for(m=0;m<4;m++)
    	    	{
    	    		for(n=0;n<3;n++)
    	    		{
    	    			GrPtn( BG[0], 90,80 ,60 ,n*80 ,m*60 , 0);
    	    		}
    	    	}

    	    	iSys[_SCENESTART]=T_MAIN;
    		}

			setClip( g, 0, 0, 256, 240);
	    	// The pattern scrolls 2 px per frame on each axis and wraps at 80 and 60, the tile
	    	// size. Drawing MapN[0] at four offsets therefore keeps the 240x240 view covered with
	    	// no seam.
	    	DRAW( g,MapN[0], -MoveArrowX,MoveArrowY);
	    	DRAW( g,MapN[0], -MoveArrowX+240,MoveArrowY);
	    	DRAW( g,MapN[0], -MoveArrowX,MoveArrowY-240);
	    	DRAW( g,MapN[0], -MoveArrowX+240,MoveArrowY-240);

	    	MoveArrowX+=2;
	    	if(MoveArrowX>=80)MoveArrowX=0;
	    	MoveArrowY+=2;
	    	if(MoveArrowY>=60)MoveArrowY=0;

	    	// Copies three regions of 0.png to the screen; the arguments are the destination x and
	    	// y, the source x and y, then width and height.
	    	drawImage( g, Img[0], 8, 24, 0, 0, 224, 56);
	    	drawImage( g, Img[0], 84, 128, 0, 56, 72, 16);
	    	drawImage( g, Img[0], 56, 224, 0, 120, 132, 16);


	    	switch( iSys[_SCENESTART] )
	    	{
	    	case T_MAIN:
		    	drawImage( g, Img[90], 56, 128, 80, 0, 16, 16);
				drawImage( g, Img[90], 168, 128, 96, 0, 16, 16);
				break;

			case T_GAME:
				switch(iSys[_TITLE_MODE])
				{
					case 0:
						GrPtn(      g, 1,16,16,    20,124, 16);
			            break;
					case 1:
						GrPtn(      g, 1,16,16,    20,144, 16);
					break;
				}
				break;

				case T_FREE:
					switch(iSys[_TITLE_MODE])
					{
						case 0:
							GrPtn(      g, 1,16,16,    20,124, 16);
				            break;
						case 1:
							GrPtn(      g, 1,16,16,    20,144, 16);
						break;
					}
					break;
	       	}

			setClip( g, 0, 0, 240, 240);
			
		if( iSys[_SCENESTART]!=0 )
		{
			// Only a fresh press acts: with _TITLE_MODE 0 it goes to stage select, and with 3 it
			// exits the VM.
			if(GetKey(_FIRE)==KEY_PUSH)
			{
	        		switch(iSys[_SCENESTART])
	        		{
	        		case T_MAIN:
	        				switch(iSys[_TITLE_MODE])
	    					{
	    						case 0:
	    							iSys[_GAMEMODE]=CHARA_SEL1;
	       	 		    			iSys[_SCENESTART]=0;
	       	 		    			break;
	    						case 3:
	    							//地獄へ沈め
		    	java.lang.System.exit(0);
	    						break;
	    					}
	        				break;
	        		}
	           		iSys[_TITLE_MODE]=0;
	            try
	          	{
	        			// This 200 ms sleep runs inside paint, so run()'s frame loop waits on
	        			// TimerOK for that long too.
	        			Thread.sleep(200);
	        	}catch(Exception e){}
        	}
       	}
			
		}
	}
	/**************************************************
	 * 	STAGE/CHARACTERSELECT部
	 *
	 */
	void Loop_StageSel(){
		int i,j;
		// First entry: rebuilds the background, resets the menu cursor and moves to step 1.
		if(iSys[_SCENESTART]==0){

	    	for(i=0;i<4;i++)
	    	{
	    		for(j=0;j<3;j++)
	    		{
	    			GrPtn( BG[0] ,90,80 ,60 ,j*80 ,i*60 , 0);
	    		}
	    	}

			iSys[_KCFG_MENU]=0;
			iSys[_SCENESTART]=1;
		}

		// Step 1 reloads the selected stage and redraws the 120x120 minimap into BG[1] at 8 px per
		// cell: background 0 in light blue, 1 in pink and jellies in peach. Step 2 then only draws
		// each frame until the stage changes.
		if(iSys[_SCENESTART]==1){

			Load_Map(iSys[_STAGE]);

			// map
			setClip( BG[1], 0, 0, getWidth(), getHeight());

			for(j=0;j<15;j++)
			for(i=0;i<15;i++)
			{
				if(bgmap[(j*15)+i]==0) setColor( BG[1], 163,200,239);
				if(bgmap[(j*15)+i]==1)
				{
					setColor( BG[1], 223,61,190);
				}
					// A cell whose value is neither 0 nor 1 is filled with the colour set for the
					// previous cell.
					fillRect( BG[1], i*8,j*8, 8,8);
			}
			for(i=0;i<JellyMax;i++)
			{
				setColor( BG[1], 0xff,0xcc,153 );
			    fillRect( BG[1], JellyX[i]/16*8, JellyY[i]/16*8, 8, 8);
			
			}
			iSys[_SCENESTART]=2;
		}
		setClip( g, 0, 0, getWidth(), getHeight());

		//マップ
		DRAW( g,MapN[0],-MoveArrowX,MoveArrowY);
		DRAW( g,MapN[0],-MoveArrowX+240,MoveArrowY);
		DRAW( g,MapN[0],-MoveArrowX,MoveArrowY-240);
		DRAW( g,MapN[0],-MoveArrowX+240,MoveArrowY-240);

		MoveArrowX+=2;
		if(MoveArrowX>=80)MoveArrowX=0;

		MoveArrowY+=2;
		if(MoveArrowY>=60)MoveArrowY=0;

		//画面

		drawImage( g, MapN[1], 60, 56, 0, 0,120, 120);
		drawImage( g, Img[10], 28, 16, 0, 80, 184, 24);
		drawImage( g, Img[10], 72, 192, 0, 104, 72, 16);
		// The stage number is drawn as frame iSys[_STAGE] of the 24x16 cells in 10.png.
		GrPtn(      g, 10,24,16,    144,192,iSys[_STAGE]);

		// The arrows hide at the two ends of the 0-49 range.
		if(iSys[_STAGE]!=0)drawImage( g, Img[90], 40, 112, 96, 0, 16, 16);
		if(iSys[_STAGE]!=49)drawImage( g, Img[90], 184, 112, 80, 0, 16, 16);

		//選択キー
		if(GetKey(_SQUARE)==KEY_PUSH)
	    {
			iSys[_GAMEMODE]=TITLE;
			iSys[_SCENESTART]=0;
	    }

		// A fresh press steps once. Holding the key counts frames in needle_w and, after 11 held
		// frames, steps every frame. Each change is clamped to 0..49 and sets step 1 so that the
		// map reloads.
		if(GetKey(_LEFT)!=0)
    	{
			if(GetKey(_LEFT)==KEY_HOLD)needle_w++;

			if( ((GetKey(_LEFT)==KEY_HOLD)&&(needle_w>10)) || GetKey(_LEFT)==KEY_PUSH )
			{
	            {
	            	iSys[_STAGE]--;
	            	if(iSys[_STAGE]<0)iSys[_STAGE]=0;
	            	iSys[_SCENESTART]=1;

	            }
	        }	
    	}else
    	if(GetKey(_RIGHT)!=0)
    	{
			if(GetKey(_RIGHT)==KEY_HOLD)needle_w++;

			if( ((GetKey(_RIGHT)==KEY_HOLD)&&(needle_w>10)) || GetKey(_RIGHT)==KEY_PUSH )
			{
	            	iSys[_STAGE]++;
	            	if(iSys[_STAGE]>49)iSys[_STAGE]=49;
	            	iSys[_SCENESTART]=1;

	        }
		}else
    	if(GetKey(_FIRE)==KEY_PUSH)
    	{
			iSys[_GAMEMODE]=GAMEPLAY;
			iSys[_SCENESTART]=0;
    	}
    	else
    	{
    		// needle_w resets only when there is no left or right key and no fresh FIRE press.
    		needle_w=0;
    	}
	}
	/**************************************************
	 * 	GamePlay部
	 *
	 */
	void Loop_Game(){
		int i,j;
		// First frame: loads the stage, paints its background tiles from 21.png into BG[0] and
		// zeroes the move count.
		if(iSys[_SCENESTART]==0){
			Load_Map(iSys[_STAGE]);
	    	for(j=0;j<15;j++)
			for(i=0;i<15;i++)
			{
				GrPtn( BG[0] ,21,16 ,16 ,i*16 ,j*16 , bgmap[j*15+i]);
			}
	    	MoveCnt2=0;
			iSys[_SCENESTART]=1;
		}
		//マップ描画
		if(iSys[_GAMEMODE]==BOSS_DIE)
		{
			//Back(マップ)
			DRAW( g,MapN[0], 0,0);

			drawImage( g, Img[21], 24, 96, 0, 80, 192, 48);

			if(GetKey(_FIRE)==KEY_PUSH)
			{
		    	iSys[_GAMEMODE]=CHARA_SEL1;
				iSys[_SCENESTART]=0;

				// Records the clear and keeps the lowest move count, where 0 means none yet; for
				// example, a stored 12 and a new 9 give 9.
				if( ClearF[iSys[_STAGE]]==0) ClearF[iSys[_STAGE]]=1;
				if(ClearCntF[iSys[_STAGE]]==0 || ClearCntF[iSys[_STAGE]]>MoveCnt2) ClearCntF[iSys[_STAGE]]=MoveCnt2;
			}
			return;
		}else

		{
			// 移動アニメーション中
			if(MoveArrow!=0)
			{
			// While a slide is in progress, input is ignored until Movecnt reaches 16 px after 4
			// frames. Holding a direction therefore starts a new move every 5 frames.
			for(i=0;i<JellyMax;i++)
			{
				if( JellyMY[i]==-1 )JellyY[i]-=4;
				if( JellyMY[i]==1 )JellyY[i]+=4;
				if( JellyMX[i]==-1 )JellyX[i]-=4;
				if( JellyMX[i]==1 )JellyX[i]+=4;
			}
			Movecnt+=4;
			if(Movecnt==16)
			{
				MoveArrow=0;
				Movecnt=0;
				CheckContact();
			}
	    	DRAW( g,MapN[0], 0,0);

			//クリエイト
			for(i=0;i<JellyMax;i++)	GrPtn(g ,21 ,16 ,16 ,JellyX[i] ,JellyY[i] , JellyC[i]+16);

			return;
			}
		}
		// Pause menu: UP and DOWN wrap the cursor over 0..2, and SQUARE resumes. FIRE on 0
		// resumes, on 1 restarts the stage and on 2 returns to stage select.
		if(iSys[_GAMEMODE]==MENU)
		{
	    	DRAW( g,MapN[0], 0,0);

			//クリエイト
			for(i=0;i<JellyMax;i++)	GrPtn(g ,21 ,16 ,16 ,JellyX[i] ,JellyY[i] , JellyC[i]+16);

			drawImage( g, Img[30], 68, 48, 0, 0,112, 40);

			drawImage( g, Img[30], 88, 104, 112, 0,64,16);
			drawImage( g, Img[30], 80, 128, 176, 0,80,16);

			drawImage( g, Img[30], 76, 152, 112, 16,88,16);

			if( iSys[_KCFG_MENU]==0) drawImage( g, Img[90], 164, 104, 96, 0, 16, 16);
			if( iSys[_KCFG_MENU]==0) drawImage( g, Img[90], 60, 104, 80, 0, 16, 16);
			if( iSys[_KCFG_MENU]==1) drawImage( g, Img[90], 164, 128, 96, 0, 16, 16);
			if( iSys[_KCFG_MENU]==1) drawImage( g, Img[90], 60, 128, 80, 0, 16, 16);
			if( iSys[_KCFG_MENU]==2) drawImage( g, Img[90], 164, 152, 96, 0, 16, 16);
			if( iSys[_KCFG_MENU]==2) drawImage( g, Img[90], 60, 152, 80, 0, 16, 16);

			
			if( GetKey(_UP)==KEY_PUSH)
			{
				iSys[_KCFG_MENU]--;
				if(iSys[_KCFG_MENU]<0)iSys[_KCFG_MENU]=2;
				return;
			}else
            if( GetKey(_DOWN)==KEY_PUSH)
            {
			    iSys[_KCFG_MENU]++;
			    if(iSys[_KCFG_MENU]>2)iSys[_KCFG_MENU]=0;
			   		return;
            }else
		    if(GetKey(_SQUARE)==KEY_PUSH)
		    {
				iSys[_GAMEMODE]=GAMEPLAY;
				return;
			}else
            if( GetKey(_FIRE)==KEY_PUSH)
            {
                   	if(iSys[_KCFG_MENU]==0) iSys[_GAMEMODE]=GAMEPLAY;
                  	if(iSys[_KCFG_MENU]==1) {  iSys[_GAMEMODE]=GAMEPLAY; iSys[_SCENESTART]=0; }


               		if(iSys[_KCFG_MENU]==2) {  iSys[_GAMEMODE]=CHARA_SEL1; iSys[_SCENESTART]=0; }
            }
			return;
		}
		
		
		// Clears the per-input flags so that a group already given a move is skipped when its
		// other members are visited.
		for(i=0;i<JellyMax;i++)
		{
			JellyPE[i]=0;
			
			JellyMX[i]=0;
			JellyMY[i]=0;
		}
		
		if(GetKey(_SQUARE)==KEY_PUSH)
		{
			iSys[_GAMEMODE]=CHARA_SEL1;
			iSys[_SCENESTART]=0;
	    	return;
	    }else
		if(GetKey(_UP)!=KEY_FREE)
		{
			for(i=0;i<JellyMax;i++)
			{
				int pp=JellyP[i];
				int okpos=0;

				if(JellyPE[i]==0)
				{
					for(j=0;j<JellyMax;j++)
					{
						// The target is the cell above; for example, a jelly at (32,48) is at
						// column 2, row 3, so cell 2*15+2=32 is tested.
						if( JellyP[j]==pp && bgmap[(JellyY[j]/16-1)*15+JellyX[j]/16] == 1 )
						{
							okpos=-1;
							break;
						}
					}

					if( okpos==0 )
					{
						// pp同じのは全部okへ
						if( okpos==0 )
						for(j=0;j<JellyMax;j++)
						{
							if( JellyP[j]==pp){
								JellyMY[j]=-1;
								JellyPE[j]=1;
							}
						}
					}
				}
			}
			MoveArrow=1;
			MoveCnt2++;
		}else
		if(GetKey(_DOWN)!=KEY_FREE)
		{
			for(i=0;i<JellyMax;i++)
			{
				int pp=JellyP[i];
				int okpos=0;
				if(JellyPE[i]==0)
				{
					for(j=0;j<JellyMax;j++)
					{
						// Same test one row below, at cell (row+1)*15+col.
						if( JellyP[j]==pp && bgmap[(JellyY[j]/16+1)*15+JellyX[j]/16] ==1)
						{
							okpos=-1;
							break;
						}
					}

					if( okpos==0 )
					{
						if( okpos==0 )
						for(j=0;j<JellyMax;j++)
						{
							if( JellyP[j]==pp){
								JellyMY[j]=1;
								JellyPE[j]=1;
							}
						}
					}
				}
			}
			MoveArrow=2;
			MoveCnt2++;
		}else
		if(GetKey(_LEFT)!=KEY_FREE)
		{
			for(i=0;i<JellyMax;i++)
			{
				int pp=JellyP[i];
				int okpos=0;

				if(JellyPE[i]==0)
				{
					for(j=0;j<JellyMax;j++)
					{
						// Same test on the cell to the left, at row*15+col-1.
						if( JellyP[j]==pp&&bgmap[(JellyY[j]/16)*15+JellyX[j]/16-1] ==1)
						{
							okpos=-1;
							break;
						}
					}

					if( okpos==0 )
					{
						if( okpos==0)
						for(j=0;j<JellyMax;j++)
						{
							if( JellyP[j]==pp){
								JellyMX[j]=-1;
								JellyPE[j]=1;
							}
						}
					}
				}
			}
			MoveArrow=3;
			MoveCnt2++;
		}else
		if(GetKey(_RIGHT)!=KEY_FREE)
		{
			for(i=0;i<JellyMax;i++)
			{
				int pp=JellyP[i];
				int okpos=0;
				if(JellyPE[i]==0)
				{

					for(j=0;j<JellyMax;j++)
					{
						// Same test on the cell to the right, at row*15+col+1.
						if( JellyP[j]==pp&&bgmap[(JellyY[j]/16)*15+JellyX[j]/16+1] ==1)
						{
							okpos=-1;
							break;
						}
					}

					if( okpos==0 )
					{
						if( okpos==0 )
						for(j=0;j<JellyMax;j++)
						{
							if( JellyP[j]==pp){
								JellyMX[j]=1;
								JellyPE[j]=1;
							}
						}
					}
				}
			}
			MoveArrow=4;
			MoveCnt2++;
		}
		// Idle frame: draws the fixed playfield and each jelly as sprite 16+JellyC from 21.png.
		DRAW( g,MapN[0], 0,0);

		//クリエイト
		for(i=0;i<JellyMax;i++)
		{
			GrPtn(      g, 21,16, 16, JellyX[i], JellyY[i], JellyC[i]+16);
		}

	}

	/**
	 * Returns 0..max-1, and max must be positive. The shift and negation make the value
	 * non-negative before the modulo; for example, nextInt -7 gives -4, then 4, and with max 3 the
	 * result is 1.
	 */
	int Rand(int max){
		int rnd=rand.nextInt()>>1;
		if( rnd<0 ) rnd*=-1;	

		rnd=rnd%(max);

		return rnd;
	}
	
 	void setColor( Graphics g, int r1,int r2,int r3 )
	{
		g.setColor( new Color( r1,r2,r3));
	}
	void drawRect( Graphics g, int r1,int r2,int r3,int r4)
	{
		g.drawRect( r1,r2,r3,r4);
	}
 	void fillRect( Graphics g, int r1,int r2,int r3,int r4)
	{

		g.fillRect( r1,r2,r3,r4);
	}
	void setClip( Graphics g, int r1,int r2,int r3,int r4)
	{
		g.setClip( r1,r2,r3,r4);
	}

	void DRAWSTR( Graphics g, String str, int ww,int hh )
	{
		g.drawString(str,ww,hh);
	}

	//Image描画
    void DRAW( Graphics g, Image ptn , int x,int y)
    {
    	g.drawImage(ptn,x,y,this);
    }

  	void  XCenterString( Graphics g, int y, String str)
	{
    	// Centres on the 240-px buffer width; a 60-px string starts at x=90.
    	int posX=(240 - g.getFontMetrics().stringWidth(str) )/2;
    	PutStr( g, posX, y, str);
	}

	/**
	 * Three black copies, offset one pixel right, down and diagonally, with white drawn on top,
	 * give a shadow.
	 */
	void PutStr( Graphics g, int x,int y,String str )
  	{
    	setColor( g, 0,0,0);
    	DRAWSTR( g, str, x+1, y+1);
    	DRAWSTR( g, str, x, y+1);
    	DRAWSTR( g, str, x+1, y);
    	setColor( g, 255,255,255);
    	DRAWSTR( g, str, x, y);
  	}

	/**
	 * Copies the x3 by y3 region at (x2,y2) of img to (x,y) without scaling.
	 */
	void drawImage( Graphics g, Image img ,int x,int y,int x2,int y2,int x3,int y3)
	{
		g.drawImage( img,x,y,x+x3,y+y3,x2,y2,x2+x3,y2+y3,this);		
	}

    /**
     * グラフィックパターンの読み込み（ＰＴＮ画像用）マクロ
     */
    void GrPtn( Graphics g, int imageid, int w, int h, int x, int y, int no){

    	int sx=x;
    	int sy=y;
    	int dw=w;		//描画矩形幅(切り取り時)
    	int dh=h;		//描画矩形高さ(切り取り時)
    	int sw=no*w;		//読み取り開始X
    	int sh=0;	//読み取り開始Y
    	int zz=Img[imageid].getWidth(this);

		// ＰＮＧ出力の場合、グラフィック矩形は予備処理で求めておく
		dh=h;
		dw=w;
		sw=no*w;
		sh=0;

		// Cells of w by h lie row by row, zz/w to a row, so cell no is at column no%(zz/w) and row
		// no/(zz/w). For example, with a 256-px sheet and 16-px cells, no=20 gives source (64,16).
		if( no>=zz/w)
		{
			sh=(no/(zz/w))*h;
			sw=(no%(zz/w))*w;
		}

		if((x+w)<1)
		{
			dw=(x+w);
			// 幅修正
			sx=0;
		}
		//	y座標が描画矩形内にあるか
		if ((y+h)<1)
		{
			dh=(y+h) ;
			// 幅修正
			sy=0;
		}
		else if ((y+h)>=240)
		{
			dh=240-y;
		}
			//描画
			g.drawImage( Img[imageid],x, y, x+w, y+h, sw, sh, sw+w, sh+h,this);
		
	}
	
	/**
	 * Loads i.png into Img[i] and blocks until it is ready; failures are swallowed.
	 */
	void readGrp(int i){
    	MediaTracker mediaTracker;
    	mediaTracker = new MediaTracker(this);

		try{
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Img[i] = toolkit.getImage(this.getClass().getResource(i+".png" ));
			mediaTracker = new MediaTracker(this);
			mediaTracker.addImage(Img[i], i);
			mediaTracker.waitForAll();
		}catch(Exception e){
		}
	}

	}
