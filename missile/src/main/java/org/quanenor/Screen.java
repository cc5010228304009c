/*
 * Runs a small side-scrolling dodge game on an Xlet AWT container, drawing every frame into a
 * 240×240 offscreen image and scaling it onto the container. A background thread ticks every
 * iSys[_SPEED] ms: it sets TimerOK, calls repaint and spins until paint clears TimerOK, then
 * copies KeyFlag into KeyFlagOld so GetKey can tell a fresh press from a held key. paint
 * dispatches on iSys[_GAMEMODE] to Loop_Init, which loads images over several frames, or to
 * Loop_Game, which handles the title, play and game-over screens. Key listener callbacks only
 * write KeyFlag, and iSys holds shared mode, scene step, size and speed values indexed by the
 * underscore constants.
 */
package org.quanenor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.InputStream;
import java.util.Random;

import javax.tv.xlet.XletContext;

import org.havi.ui.event.HRcEvent;

public class Screen extends Container implements KeyListener, Runnable {
	private final static int KEY_FREE = 0; //キーが押されていない
	private final static int KEY_PUSH = 1; //キーが押された（直後）
	private final static int KEY_HOLD = 2; //キーが押されつづけている
	private final static int KEY_PULL = 3; //キーが離された（直後）

	/**
	 * Font ascent of the offscreen graphics; DRAWSTR adds it to y so callers give the top of the
	 * text rather than its baseline.
	 */
	int Ascent;
	
	private final static int _FIRE = KeyEvent.VK_ENTER;
	private final static int _UP = KeyEvent.VK_UP;
	private final static int _DOWN = KeyEvent.VK_DOWN;
	private final static int _LEFT = KeyEvent.VK_LEFT;
	private final static int _RIGHT = KeyEvent.VK_RIGHT;
	
	private final static int _SQUARE = HRcEvent.VK_POPUP_MENU;
	
	private final static int _KEY0 = KeyEvent.VK_0;
	private final static int _KEY1 = KeyEvent.VK_1;
	private final static int _KEY2 = KeyEvent.VK_2;
	private final static int _KEY3 = KeyEvent.VK_3;
	private final static int _KEY4 = KeyEvent.VK_4;
	private final static int _KEY5 = KeyEvent.VK_5;
	private final static int _KEY6 = KeyEvent.VK_6;
	private final static int _KEY7 = KeyEvent.VK_7;
	private final static int _KEY8 = KeyEvent.VK_8;
	private final static int _KEY9 = KeyEvent.VK_9;
	private final static int _POUND = 114;
	private final static int _ASTER = 115;

	/**
	 * run clears these two flags after every frame, so they act as one-frame presses even if no
	 * release event arrives.
	 */
	private final static int KEY_SOFT1 = HRcEvent.VK_COLORED_KEY_2;
	private final static int KEY_SOFT2 = HRcEvent.VK_COLORED_KEY_3;

	FontMetrics fm;
	Toolkit tk = this.getToolkit();
	/**
	 * Volatile because run busy-waits on it from its own thread; addNotify sets it once the peer
	 * exists, which createImage needs.
	 */
	public volatile int addNotifyF = 0;
	

	/**
	 * Indices into iSys, not values.
	 */
	private final static int _DRAW_W = 2;
	private final static int _DRAW_H = 3;

	private final static int _GAMEMODE = 4;
	private final static int _SCENESTART = 7;
	private final static int _STAGE = 9;
	
	private final static int _TITLE_MODE = 30;
	
	private final static int _KCFG_MENU = 37;

	private final static int _SPEED = 52;
	
	/**
	 * paint sends INIT to Loop_Init and every other listed mode to Loop_Game.
	 */
	private final static int TITLE = 1;		// iSys[_GAMEMODE]
	private final static int INIT = 2;		// iSys[_GAMEMODE]
	private final static int SELECT = 3;	// iSys[_GAMEMODE]
	private final static int PLAY = 4;		// iSys[_GAMEMODE]
	private final static int CLEAR = 5;		// iSys[_GAMEMODE]
	private final static int GAMEOVER = 6;		// iSys[_GAMEMODE]


	Thread thread;
	XletContext app;
    public void addNotify() {
    	System.out.println("addNotify");
        super.addNotify();
        addNotifyF =1;
    }
	
	/**
	 * The text is drawn in black at offsets of one pixel right, down and diagonally, then in white
	 * on top, giving a dark edge.
	 */
	private void PutStr (Graphics G,int x,int y,String msg) {
		/*縁を付ける*/
		setColor(G,0,0,0);
		DRAWSTR(G,msg,x+1,y+1);
		DRAWSTR(G,msg,x+0,y+1);
		DRAWSTR(G,msg,x+1,y+0);
		/*文字を付ける*/
		setColor(G,255,255,255);
    	DRAWSTR(G,msg,x,y);
    }
	private void PutStr (Graphics G,int x,int y,String msg,int r,int g,int b) {
		/*縁を付ける*/
		setColor(G,0,0,0);
		DRAWSTR(G,msg,x+1,y+1);
		DRAWSTR(G,msg,x+0,y+1);
		DRAWSTR(G,msg,x+1,y+0);
		/*文字を付ける*/
		setColor(G,r,g,b);
    	DRAWSTR(G,msg,x,y);
    }
	private void DRAWSTR(Graphics G,String s,int x,int y){
		G.drawString(s,x,y+Ascent);
	}
	/**
	 * Centres on the logical width, e.g. a 100 px string on width 240 starts at x = 70; any
	 * exception is ignored and nothing is drawn.
	 */
	private void XCenterString(Graphics g,int y,String s) {
		try {
			int size = g.getFontMetrics().stringWidth(s);
			PutStr(g,(iSys[_DRAW_W] - size) / 2, y, s);
		} catch(Exception e) {}
	}
//------------------------------------------------------------------
/*
	ここからグラフィック拡張処理部
*/
//------------------------------------------------------------------

	void DRAW(Graphics GG,Image GP,int X,int Y) {
		/* ＊画像描画＊ */
		GG.drawImage(GP,X,Y,this);
	}

	void drawImage(Graphics GG,Image GP,int X,int Y,int U,int V,int W,int H) {
		GG.drawImage(GP,X,Y,X+W,Y+H,U,V,U+W,V+H,this);
	}

	void setColor(Graphics g,int r,int gr,int b){
		g.setColor(new Color(r,gr,b));
	}

	void drawRect(Graphics g,int x,int y,int w,int h){
		g.drawRect(x,y,w,h);
	}

	void fillRect(Graphics g,int x,int y,int w,int h){
		g.fillRect(x,y,w,h);
	}

	/**
	 * Cuts cell P from sheet Img[C], whose cells of W×H run left to right and then wrap; per row
	 * there are width/W cells. With a 256 px sheet and W = 8 there are 32 per row, so P = 514
	 * gives column 2, row 16, i.e. ux = 16, uy = 128. For P below one row the formula reduces to
	 * ux = W·P, uy = 0. A sheet narrower than W makes the division throw, which is caught and
	 * logged.
	 */
	void GrPtn (Graphics GG,int C,int W,int H,int X,int Y,int P) {
		/*＊画像切り取り＊*/
		int uy=0;
		try {
			int GS = Img[C].getWidth(this);
			int ux = W * P;
			if (P >= GS / W) {
				uy = H * (P / (GS / W));
				ux = W * (P % (GS / W));
			}
			GG.drawImage(Img[C],X,Y,X+W,Y+H,ux,uy,ux+W,uy+H,this);
		}catch(Exception e){
			System.out.println("GrPtnErr:"+C+" "+e.toString());
		}
	}
	/**
	 * Loads C.png from the class's resource path and blocks in MediaTracker until it is decoded;
	 * errors are swallowed.
	 */
	void readGrp (int C) {
		/* 画像の読み込み */
		try {
			Img[C] = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource(C+".png"));
			MediaTracker mediatracker = new MediaTracker(this);
			mediatracker.addImage(Img[C],C);
			mediatracker.waitForAll();
		
		} catch (Exception e) { }
		System.gc();
	}

	/**
	 * KEY_PUSH is returned only on the first frame after a press, since run copies KeyFlag into
	 * KeyFlagOld after each paint; later frames give KEY_HOLD.
	 */
	int GetKey(int code){
		if(KeyFlag[code] == 1){
			if(KeyFlagOld[code] == 1){
				return KEY_HOLD;
			}else{
				return KEY_PUSH;
			}
		}
		return KEY_FREE ;
	}

	private void setMenu(String msg,String omsg){
	}

    public void keyPressed(KeyEvent ev){
    	// A key code of 500 or more is past KeyFlag and is not recorded.
    	if(ev.getKeyCode() < 500) KeyFlag[ev.getKeyCode()] = 1;
    }

    public void keyReleased(KeyEvent ev){
    	if(ev.getKeyCode() < 500) KeyFlag[ev.getKeyCode()] = 0;
    }

    public void keyTyped(KeyEvent ev){
    }
	
	int TimerOK = 0;
	Image MapN[] = new Image[3];
	Graphics g ;
	Graphics BG[] = new Graphics[3];
	Image OffImg;
	Image Img[] = new Image[50];
	String root ;

	String Platform = "";
	/**
	 * Sized 500 to match the key-code bound checked in the listeners.
	 */
	int KeyFlag[] = new int[500];
	int KeyFlagOld[] = new int[500];
	int iSys[] = new int[500];
	Font font;
	String LastErr = "OK";

	int mapy = 0;
	int score = 0;
	int hiscore = 0;
	int zanki;

	int sx,sy,sz;
	int ex,ey,ez;
	
	/**
	 * Load_Map fills all 400 cells as a 20×20 grid; Loop_Game reads only the first 32 as an 8×4
	 * grid.
	 */
	int bgmap[] = new int[400];
	
	int mx,my,mz;

	/**
	 * A slot is free when its ty is 240; the game loops use only the first five slots.
	 */
	int tx[] = new int[32];
	int ty[] = new int[32];
	int tz[] = new int[32];
	
	int NowCur = 0;
	int Pc = 0;
	int Dc = 0;
	
	int count = 0;
    public static Random rnd = new Random();

	/**
	 * The thread starts before the listener is added and before the container is shown; run waits
	 * on addNotifyF before touching images.
	 */
	Screen(XletContext Xapp) {
		System.out.println("Screen");
		app = Xapp;
		try {
			root = System.getProperty("bluray.vfs.root");
		}catch (Exception e) { }
		Platform = "PS3";
		thread = new Thread(this);
		thread.start();
		this.addKeyListener(this);
	}

	public final void run(){
		System.out.println("run");
		int i;
		long t;
		iSys[_SPEED] = 40;
		System.out.println("Platform:"+Platform);
		iSys[_DRAW_W] = 240;
		iSys[_DRAW_H] = 240;
		iSys[_GAMEMODE]= INIT;
		System.out.println("INIT");
		// createImage needs a peer, so this spins until addNotify has run.
		while (addNotifyF == 0) {}
		OffImg = createImage(iSys[_DRAW_W],iSys[_DRAW_H]);
		MapN[0] = createImage(iSys[_DRAW_W],iSys[_DRAW_H]);
		MapN[1] = createImage(iSys[_DRAW_W],iSys[_DRAW_H]);
		MapN[2] = createImage(iSys[_DRAW_W],iSys[_DRAW_H]);
		try {
			// Offscreen
			g = OffImg.getGraphics();
			fm = g.getFontMetrics();
			Ascent = fm.getAscent();
			// for Map
			BG[0] = MapN[0].getGraphics();
			BG[1] = MapN[1].getGraphics();
			BG[2] = MapN[2].getGraphics();
			BG[0] = MapN[0].getGraphics();
			BG[0].setFont(font);
			BG[1].setFont(font);
			BG[2].setFont(font);
		} catch (Exception ig) {
			ig.printStackTrace();
		}
		t = System.currentTimeMillis();
		while(true){
			// A frame runs once at least iSys[_SPEED] ms have passed; otherwise the thread sleeps
			// 40 ms before checking again.
			if((System.currentTimeMillis() - t) >= iSys[_SPEED]){
				t = System.currentTimeMillis();
				TimerOK = 1;
				repaint();
				// Waits for paint to finish, so the key snapshot below happens only after the
				// frame has read its input.
				while(true){
					if(TimerOK != 1)break;
					try {
						Thread.sleep(0);
					} catch(Exception e){
					}
				}
				for(i=0;i<500;++i){
					KeyFlagOld[i] = KeyFlag[i];
				}
				KeyFlag[KEY_SOFT1] = 0;	
				KeyFlag[KEY_SOFT2] = 0;	
			}else{
				try{
					Thread.sleep(40);
				}catch(Exception e){
				}
			}
		}
	}

	/**
	 * Calls paint directly so the background is not cleared before each frame.
	 */
	public void update(Graphics g){
		paint(g);
	}

	public final void paint(Graphics g){
		switch(iSys[_GAMEMODE]){
		case INIT:
			Loop_Init();
			break;
		case TITLE:
		case SELECT:
		case PLAY:
		case CLEAR:
		case GAMEOVER:
			Loop_Game();
			break;
		}
		// Scales the 240×240 buffer to the container size, with white behind any transparent
		// pixels.
		g.drawImage(OffImg,0,0,getWidth(),getHeight(),new Color(255,255,255),this);
		// Releases run, which is waiting for this flag to drop.
		TimerOK = 0;
	}

	/**
	 * The number is zero-padded to three digits, e.g. 7 gives map/007.map and 42 gives
	 * map/042.map. Five header bytes are skipped, then 400 cells are read. A cell of 5 marks the
	 * start: index 45 sets sx = 5, sy = 2 and clears the cell. Any failure, including a missing
	 * resource, is silently ignored.
	 */
	void Load_Map(int MapNo){
		int i;
		InputStream ixz ;
		try {
			if (MapNo<10) {
				ixz = this.getClass().getResourceAsStream("map/00" + MapNo + ".map");
			} else {
				if (MapNo<100) {
					ixz = this.getClass().getResourceAsStream("map/0" + MapNo + ".map");
				} else {
					ixz = this.getClass().getResourceAsStream("map/" + MapNo + ".map");
				}
			}
			/* ヘッダを読み飛ばす */
			ixz.read();
			ixz.read();
			ixz.read();
			ixz.read();
			ixz.read();
			for(i=0;i<400;++i){
				bgmap[i] = ixz.read();
				if (bgmap[i] == 5) {
					sx = i % 20;
					sy = (i / 20);
					bgmap[i] = 0;
					
				}
			}

			ixz.close();
		} catch (Exception e) {
			
		}
	}	

	/**
	 * Each paint advances _SCENESTART by one. Step 0 loads images 0 and 3; step 7 switches to
	 * TITLE and resets the step to 0. The bar is drawn before the step advances, so it shows the
	 * value from the previous frame.
	 */
	void Loop_Init(){
		int i ;	
		int x = 0;
		int y = 0;
		setColor(g, 0, 0, 0);
		fillRect(g, 0, 0, 240, 240);
		setColor(g,255,255,255);
		drawRect(g,58,122,123,23);
		if(iSys[_SCENESTART] > 1){
			XCenterString(g, 88, "Now loading");
			/* Loading表示 */
			for(i=0;i<20;++i){
				setColor(g,(i*3)+128,(i*3)+128,0);
				// The bar is 20 one-pixel lines brightening from 128 to 185 for a gradient; at
				// step 7 its width is 120, which fits inside the 123 px frame.
				fillRect(g,60 , 124 + i , (20 * (iSys[_SCENESTART] - 1)) & 0xff, 1 ); 
			}
		}
		if (iSys[_SCENESTART] == 0) {
			readGrp(0);
			readGrp(3);
			iSys[_SCENESTART] = 1;
		}else if (iSys[_SCENESTART] == 1) {
			iSys[_SCENESTART] = 2;
		}else if (iSys[_SCENESTART] == 2) {
			iSys[_SCENESTART] = 3;
		}else if (iSys[_SCENESTART] == 3) {
			iSys[_SCENESTART] = 4;
		}else if (iSys[_SCENESTART] == 4) {
			iSys[_SCENESTART] = 5;
		}else if (iSys[_SCENESTART] == 5) {
			iSys[_SCENESTART] = 6;
		}else if (iSys[_SCENESTART] == 6) {
			iSys[_SCENESTART] = 7;
		}else if (iSys[_SCENESTART] == 7) {
			iSys[_SCENESTART] = 8;
			iSys[_GAMEMODE] = TITLE;
			iSys[_SCENESTART] = 0;
		}
	}

	void Loop_Game(){
		int x , y ;
		int i , j , k;

		if(iSys[_GAMEMODE] == TITLE) {
			/* タイトル画面 */
			if(iSys[_SCENESTART] == 0){
				setColor(BG[0],0,128,0);
				fillRect(BG[0],  0, 180, 240, 60);
				for(k=0;k<10;++k){
					setColor(BG[0],255 - (k * 2),255 - (k * 10) ,255);
					fillRect(BG[0],  0, k * 20, 240, 20);
				}
				GrPtn (BG[0],0,32,64, 0,176,8);
				GrPtn (BG[0],0,32,64,32,176,9);
				GrPtn (BG[0],0,32,64,64,176,11);
				GrPtn (BG[0],0,32,64,96,176,9);
				GrPtn (BG[0],0,32,64,128,176,10);
				GrPtn (BG[0],0,32,64,160,176,8);
				GrPtn (BG[0],0,32,64,192,176,11);
				GrPtn (BG[0],0,16,64,224,176,24);
				setMenu("終了","");
				iSys[_SCENESTART] = 1;
			}
			// Two copies 240 px apart make a seamless horizontal scroll as mapy grows.
			DRAW(g, MapN[0], -mapy ,0);
			DRAW(g, MapN[0], -mapy+240 ,0);
			drawImage (g, Img[0],0,24,0,144,256,112); 
			DRAW(g, Img[3], 32,200);
 			XCString(g, 100, 148, "START");
			// A new game resets score, frame counter, lives and speed; step 0 makes PLAY run its
			// own setup.
			if(GetKey(_FIRE) == KEY_PUSH ){
				iSys[_GAMEMODE] = PLAY;
				iSys[_SCENESTART] = 0;
				score = 0;
				count = 0;
				zanki = 3;
				iSys[_SPEED] = 40;
			}
            if(GetKey(KEY_SOFT1) == KEY_PUSH ){
            	System.gc();
            }
		}else if(iSys[_GAMEMODE] == PLAY) {
			/* プレイ画面 */
			if(iSys[_SCENESTART] == 0){
				for(k=0;k<10;++k){
					ty[k] = 240;
				}
				sx = 0;
				sy = 112;
				mx = 0;
				my = 0;
				mz = 0;
				iSys[_SCENESTART] = 1;
			}
			DRAW(g, MapN[0], -mapy ,0);
			DRAW(g, MapN[0], -mapy+240 ,0);
			
			for(k=0;k<5;++k){
				// Each free slot has a 1 in 20 chance per frame to spawn at x 240 with y in 0..207
				// and speed 3..5.
				if(Rand(20) == 0 && ty[k] == 240){
					tx[k] = 240;
					ty[k] = Rand(208);
					tz[k] = Rand(3)+3;
				}
			}
			
			for(y=0;y<4;++y){
				for(x=0;x<8;++x){
					if(bgmap[(y*8)+x] != 0 ){
						// A shot at (mx,my) hits a cell when it lies within that 16 px cell of the
						// grid placed at (ex,ey); rows are worth 1000, 300, 200 and 100 points
						// from top to bottom.
						if(my >= ey + (y * 16) && my+8 <= ey + (y * 16) + 16 &&  mx+4 >= ex + (x * 16) && mx+8-4 <= ex + (x * 16) + 16){
							bgmap[(y*8)+x] = 0;
							if(y == 0)	score += 1000;
							if(y == 1)	score += 300;
							if(y == 2)	score += 200;
							if(y == 3)	score += 100;
							mx = 0;
							my = 0;
							j = 0;
							for(k=0;k<32;++k){
								if(bgmap[k] != 0)	++j;
							}
							// With no targets left, PLAY goes back to step 0 and its setup runs
							// again next frame.
							if(j == 0){
								iSys[_SCENESTART] = 0;
								return;
							}
						}
					}
				}
			}
			// Zero coordinates mean no shot; a live shot rises 6 px per frame and is removed once
			// above the top.
			if(mx != 0 && my != 0){
				my -= 6;
				if(my < 0){
					mx = 0;
					my = 0;
					
				}
			}
			for(k=0;k<5;++k){
				if(ty[k] != 240){
					// The player's 32 px box is shrunk by 4 px on the top and left edges before
					// testing overlap with the missile.
					if(sy + 28 >= ty[k] && sy + 4 <= ty[k] + 32 && sx + 28 >= tx[k] && sx + 4 <= tx[k] + 32 ){
						System.out.println("HIT");
						for(i=0;i<5;++i){
							tx[i] = 0;
							ty[i] = 0;
						}
						mx = 0;
						my = 0;
						sx = 0;
						sy = 112;
						--zanki;
						// Losing the last life updates the high score and ends this frame early;
						// break stops testing the remaining missiles for this frame.
						if(zanki == 0){
							if(score > hiscore){
								hiscore = score;
							}
							iSys[_GAMEMODE] = GAMEOVER;
							return;
						}
						break;
					}
					tx[k] -= tz[k];
					// At x below -32 the missile is fully off screen, and its slot is freed.
					if(tx[k] < -32){
						tx[k] = 240;
						ty[k] = 240;
					}
				}
			}
			/* 上下移動 */
			if(sz == 0){
				if(sy > 0){
					sy -= 4;
				}else{
					sz = 1;
				}
			}
			if(sz == 1){
				if(sy < 208){
					sy += 4;
				}else{
					sz = 0;
				}
			}
			// Fire reverses the current vertical direction.
			if(GetKey(_FIRE) == KEY_PUSH ){
				if(sz == 0 ){
					sz = 1;
				}else{
					sz = 0;	
				}
			}
            if(GetKey(KEY_SOFT1) == KEY_PUSH ){
            	iSys[_GAMEMODE] = TITLE;
				iSys[_SCENESTART] = 0;
            }

			
			// count cycles 0 to 20, so sprites use cell 0 or 2 for ten frames and cell 1 or 3 for
			// eleven frames.
			if(count < 10){
				GrPtn(g, 0,32,32, sx,sy, 0); /* 自機 */
			}else{
				GrPtn(g, 0,32,32, sx,sy, 1); /* 自機 */
			}
			for(k=0;k<5;++k){
				if(ty[k]!=240){
					if(count < 10){
						GrPtn(g, 0,32,32, tx[k],ty[k], 2); /* ミサイル */
					}else{
						GrPtn(g, 0,32,32, tx[k],ty[k], 3); /* ミサイル */
					}
				}
			}
			for(k=0;k<zanki;++k){
				GrPtn(g, 0,32,32, 208-(k*24),0, 0); /* 自機 */
			}
			// One point per frame survived.
			++score;
			++count;
			if(count > 20){
				count = 0;
			}
		}else if(iSys[_GAMEMODE] == GAMEOVER) {
			/* ゲームオーバー */
			DRAW(g, MapN[0], -mapy ,0);
			DRAW(g, MapN[0], -mapy+240 ,0);
 			XCString(g, 84, 120, "GAME OVER");
			if(GetKey(_FIRE) == KEY_PUSH ){
				iSys[_SPEED] = 40;
				iSys[_GAMEMODE] = TITLE;
				iSys[_SCENESTART] = 0;
			}
		}else if(iSys[_GAMEMODE] == CLEAR){
			/* クリア */
		}
		// Steps of 2 reach exactly 240, so the equality test wraps the scroll.
		mapy += 2;
		if(mapy == 240){
			mapy = 0;
		}
		XCString(g, 8, 8, "HIGH-SCORE");
		XCString(g, 104, 8, "SCORE");

		// Pads to six digits; values of 1,000,000 or more draw nothing.
		if(hiscore < 10){
 			XCString(g, 24, 16, "00000"+hiscore);
		}else if(hiscore < 100){
 			XCString(g, 24, 16, "0000"+hiscore);
		}else if(hiscore < 1000){
 			XCString(g, 24, 16, "000"+hiscore);
		}else if(hiscore < 10000){
 			XCString(g, 24, 16, "00"+hiscore);
		}else if(hiscore < 100000){
 			XCString(g, 24, 16, "0"+hiscore);
		}else if(hiscore < 1000000){
 			XCString(g, 24, 16, ""+hiscore);
		}
		if(score < 10){
 			XCString(g, 104, 16, "00000"+score);
		}else if(score < 100){
 			XCString(g, 104, 16, "0000"+score);
		}else if(score < 1000){
 			XCString(g, 104, 16, "000"+score);
		}else if(score < 10000){
 			XCString(g, 104, 16, "00"+score);
		}else if(score < 100000){
 			XCString(g, 104, 16, "0"+score);
		}else if(score < 1000000){
 			XCString(g, 104, 16, ""+score);
		}
	}

	/**
	 * The shift clears the sign bit, so the result lies in 0..P-1.
	 */
	int Rand(int P){
		return ( ( rnd.nextInt() >>>1 ) % P);
	}

	/**
	 * Bitmap text: a character found in CH is drawn as 8×8 cell 512 plus its index in Img[0], e.g.
	 * 'C' gives 514. Other characters, such as spaces or lowercase letters, leave an 8 px gap.
	 */
	void XCString(Graphics G,int x,int y,String I){
		int i = 0;
		int X=x;//X座標
		int Q = 0;
		String CH = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-";
		for(int P = 0;P < I.length();P = P+1,i++){
			Q = 512;
			if(CH.indexOf(I.charAt(i)) != -1){
				Q +=  CH.indexOf(I.charAt(i));
				GrPtn(G, 0,8,8, X,y, Q);
			}
			X+=8;//次の座標へ
		}
	}

}
