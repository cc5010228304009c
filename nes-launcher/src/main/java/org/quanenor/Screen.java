/*
 * Screen is an AWT container that first shows a file browser for the directory in root and then
 * shows an NES emulator's picture. A background thread wakes about every 16 ms, sets POK, asks for
 * a repaint and spins until paint clears POK, so frames never overlap. paint draws into the
 * offscreen OffImg through g and advances a state machine held in _SCENESTART: 0 reads the file
 * list, 1 draws it, 2 handles cursor keys and Enter, and 50 runs the emulator and shows the pixel
 * array fb. Key events set KeyFlag entries and NESCore button fields, and GetKey finds new presses
 * by comparing KeyFlag with KeyFlagOld, which paint copies at its end. addNotify must run before
 * any drawing, because it creates OffImg and g.
 */
package org.quanenor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.FileInputStream;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.GainControl;
import javax.media.Player;
import javax.media.RealizeCompleteEvent;
import javax.tv.xlet.XletContext;

import org.dvb.ui.FontFactory;
import org.havi.ui.event.HRcEvent;

public class Screen extends Container implements Runnable, KeyListener, ControllerListener {
	boolean hm;
	String Err = "";
	public NESCore nes;
	
	MemoryImageSource ms = null;
	Image img = null;
	
	/**
	 * Holds 256 rows of 256 pixels, but the image source reads only the first 224 rows, with a row
	 * stride of 256.
	 */
	int[] fb = new int[256*256];
	
	String Platform;
	/**
	 * These are the key states GetKey returns; KEY_PULL is declared but GetKey never returns it.
	 */
	private static final int KEY_FREE = 0;
	private static final int KEY_PUSH = 1;
	private static final int KEY_HOLD = 2;
	private static final int KEY_PULL = 3;
	
	Thread thread;
	XletContext Mycon;
	private Font font;
	int x;
	int y = 20;
	/**
	 * Handshake between the run thread and paint: run sets 1 and paint sets 0 at its end. It is
	 * volatile so the spinning thread sees the write paint makes on the event thread.
	 */
	volatile int POK = 0;
	
	Image[] MapN = new Image[3];
	
	Graphics g; // グラフィックデータ
	Graphics[] BG = new Graphics[3]; // グラフィックデータ
	Image OffImg;
	String root;
	String LastErr = "OK";
	
	/**
	 * Indexed by key code: 1 while the key is down, 0 after release; codes of 500 or more are
	 * never stored.
	 */
	int[] KeyFlag = new int[500];
	int[] KeyFlagOld = new int[500];
	
	/**
	 * Index into files of the highlighted entry.
	 */
	int NowCur = 0;
	
	int _SCENESTART = 0;
	
	/**
	 * 0 stretches the offscreen image over the whole component; 1 draws it as a centred square.
	 */
	int MODE = 0;
	
	/**
	 * When 1, each key press also sets the matching player-2 button in NESCore.
	 */
	public int p2 = 0;
	
	File[] files = new File[0];
	String Fname;
	
	Image VI;
	
	Toolkit tk = getToolkit();
	
	File fmidi;
	Player audioPlayer;

	// 初期化
	public void addNotify() {
	    System.out.println("addNotify");
		super.addNotify();
		// ダブルバッファリング用オフスクリーンの作成
		OffImg = createImage(640, 480);
		MapN[0] = createImage(640, 480);
		// If this fails, g stays null and paint returns at once without drawing.
		try {
    		        g = OffImg.getGraphics(); // OffImgの書き込み用Graphicsの取得
    			BG[0] = MapN[0].getGraphics();
		} catch (Exception e) {

		}
		// メインスレッドの開始
		thread = new Thread(this);
		thread.start();
		
		// キー操作の追加
		addKeyListener(this);

	}
	// コンストラクタ
	public Screen(XletContext con) {
	    System.out.println("Screen");
		Mycon = con;
		root = System.getProperty("bluray.vfs.root");
	}

	// スレッド処理
	public void run() {
	    System.out.println("run");
		try {
		FontFactory fontFactory = new FontFactory();
		// A font failure is stored in LastErr and the loop below still starts.
		font = fontFactory.createFont( "mika" , Font.BOLD, 12 );
		g.setFont( font );
		BG[0].setFont( font );
		}
		catch( Exception e ) {
			LastErr = e.toString();
		}
		
	    
		while (true) {
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {}

			// POK is set before repaint so that the spin below waits for this exact paint to
			// finish.
			POK = 1;
			repaint();  //描画実行！
			// 描画が終わるまで待つ
			while(POK==1) {
				
			}
		}
	}
	// 画面の更新
	public void update(Graphics g2) {
		// Calls paint directly and skips the default background clear, which would make the screen
		// flicker.
		paint(g2);
	}
	// 画面描画

	public void paint(Graphics s) { //描画！

	    int index = 0;
	    int c1 = 1;
		if(g==null) return;
		
		// State 0 runs once. c1 records the last step reached, so the error text shows which step
		// threw.
		if (_SCENESTART == 0) {
		    c1=0;
			try {
			    
    		    FileList fl;
    		    fl = FileUtil.getFileList(root);
    		    c1 = 1;
    		    files = fl.getFiles();
    		    c1 = 2;
    		    DRAWSTR(g, "file:"+files.length, 0, 20);
    		    c1 = 3;
			}
			catch(Exception e) {
			g.drawString("file err:" + c1 + " " + e.toString(), 100, 20); }
			
			// Moves to state 1 even after an error; files is then still the empty array, so the
			// list is empty.
			_SCENESTART = 1;
			
		}
		/////////
		if (_SCENESTART == 1) {
			g.setColor(new Color(64,64,64));//暗い灰色
			g.fillRect(0, 0, this.getWidth(), this.getHeight());//四角を描画
			
			g.setColor(new Color(100,100,100));//灰色
			g.fillRect(0, 0, this.getWidth(), 10);//上フレーム
			g.fillRect(0, 0, 10, this.getHeight());//左フレーム
			g.fillRect(this.getWidth() - 10, 0, 10, this.getHeight());//右フレーム
			g.fillRect(0, this.getHeight() - 10, this.getWidth(), 10);//下フレーム
			
			g.setColor(new Color(64,64,255));//青色
			g.fillRect(0, 0, this.getWidth() - 30, 30);//情報
			
			g.setColor(new Color(255,255,255));//白色
			DRAWSTR(g, "Root:"+root, 16, 10);
			DRAWSTR(g, "mem:" + (((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024)) + "KB/" + Runtime.getRuntime().totalMemory() / 1024 + "KB", 450, 10);
			
			g.setColor(new Color(255,255,255));//白色
			
			g.setColor(new Color(90,160,90));//緑色
			// Rows are 16 px high and start at y=30. Example: NowCur 5 gives 5*16+30 = 110. From
			// 20 on, the bar stays at 350, the position of row 20.
			if (NowCur < 20)
			    g.fillRect(10, NowCur * 16 + 20 + 10, this.getWidth() - 20, 16);
			else
			    g.fillRect(10, 350, this.getWidth() - 20, 16);
			
			g.setColor(new Color(255,255,255));//白色
			
			int tsum;
			index = 0;
			tsum = 0;
			
			int SC = 0;
			
			int Stno = 0;
			// Scrolls the list so the cursor stays on screen. Example: NowCur 25 gives Stno 5, so
			// file 25 is drawn at row 20, at y=352, inside the bar at 350.
			if(NowCur > 20) Stno = NowCur - 20;
			
			int ln = 300;
			
			//ファイル名の長さからサイズ表示の位置を決める
			for (SC = Stno; SC < files.length; SC++) {
			
			    int tlen = files[SC].getName().length();
			    if (tlen > 100) tlen = 100;
			    
			    // Sets the right edge of the size column to at least 300, or 8 px per character of
			    // the longest shown name, with names capped at 100 characters (800 px). A
			    // 50-character name gives 400.
			    if (tlen * 8 > ln) ln = tlen * 8;
			}
			
			for (SC = Stno; SC < files.length; SC++) {
			    
			    g.setColor(new Color(0,255,255));
			    g.fillRect(18, index * 16 + 20 + 2 + 10, 12, 12);
			    g.setColor(new Color(255,255,255));
			    
			    String FN = files[SC].getName();
			    // 97 characters plus "..." keeps the shown name at 100 characters.
			    if (FN.length()>100) FN = FN.substring(0,97) + "...";
			    
			    DRAWSTR(g, FN, 36, index * 16 + 20 + 2 + 10);
			    DRAWSTRR(g, ""+(files[SC].length() / 1024) + "kb", ln, index * 16 + 20 + 2 + 10);
			    
			    index++;
			}
			// The list is drawn once; state 2 then waits for a key and returns to state 1 to
			// redraw.
			_SCENESTART = 2;
		}
		//////////////////////
		if (_SCENESTART == 2) {
			if (GetKey(KeyEvent.VK_DOWN) == KEY_PUSH ) {
				// Wraps around at both ends.
				if (NowCur < files.length - 1){NowCur++; } else {NowCur = 0; }
				_SCENESTART = 1;
			}
			if (GetKey(KeyEvent.VK_UP) == KEY_PUSH ) {
				if (NowCur > 0) {NowCur--;} else {NowCur = files.length - 1;}
				_SCENESTART = 1;
			}
			
			if (GetKey(KeyEvent.VK_LEFT) == KEY_PUSH ) {
				// Going below 0 jumps to the last entry, not a wrapped offset. Example: NowCur 3
				// with 10 files gives -2, then 9.
				NowCur -= 5;
				if (NowCur < 0) {NowCur = files.length - 1; }
				_SCENESTART = 1;
			}
			
			if (GetKey(KeyEvent.VK_RIGHT) == KEY_PUSH ) {
				NowCur += 5;
				if (NowCur > files.length - 1) {NowCur = 0; }
				_SCENESTART = 1;
			}

			// files.length > 0 stops files[NowCur] from being read on an empty list.
			if (GetKey(KeyEvent.VK_ENTER) == KEY_PUSH && files.length > 0) {
				System.out.println("ファイル選択");
				int FineNo = NowCur;
				System.out.println("FineNo:" + FineNo);
				Fname = root + File.separatorChar + files[FineNo].getName();
				System.out.println("File:" + Fname);
				//////////////////
				if (Fname.lastIndexOf(".nes") >= 0 ) {
				    
					
					// The name check uses lastIndexOf, so ".nes" anywhere in the full path
					// matches, and the match is case-sensitive.
					nes = new NESCore(this);
					System.out.println("NES");
					nes.init();
				    
					// try-with-resources closes the stream whether loadROM returns or throws.
					try (FileInputStream in = new FileInputStream(Fname)) {
						index = nes.loadROM(in);
					}
					catch(Exception e) {
						index = -1;
						_SCENESTART = 1;
					}					
					// Only a result of 0 starts emulation. Any other value left by loadROM keeps
					// the browser in state 2.
					if (index == 0) {
					  System.out.println("reset");
					    nes.reset();
					    
					    System.out.println("start");
					    _SCENESTART = 50;

						NowCur = 0;
					}
				}
				else {
				_SCENESTART = 1;
				NowCur = 0;
				}
				/////////////////
			}
			
			
		} else {
			if (_SCENESTART == 50) {
				int c = 0;
				
				g.setColor(new Color(0,0,128));//暗い青
				g.fillRect(0, 0, getWidth(), getHeight());//四角を描画
				// Each paint in state 50 makes one call to nes._run before fb is shown.
				nes._run();
				c++;
				/////////////////////
				
				if (ms == null) {
				    // Built once, on the first emulator frame. Animated mode with full-buffer
				    // updates makes newPixels resend the whole 256x224 area.
				    ms = new MemoryImageSource(256, 224, fb, 0, 256); 
				    ms.setAnimated(true); 
				    ms.setFullBufferUpdates(true); 
				    img = createImage(ms);
				}
				c++;
				
				ms.newPixels();
				c++;
				
				try {
    				// Scales the 256x224 frame to the 640x480 offscreen image.
    				g.drawImage(img, 0, 0, 640, 480, null);
				}
				catch(Exception e) {
				    System.out.println("イメージ作成5:" + g + " " + img + " " + e.toString());
				    nes.Err = "drawImageErr:" + e.toString();
				}
				
				
				// 403: 色キー0 (ファイル一覧へ戻る)
				if (GetKey(HRcEvent.VK_COLORED_KEY_0) == KEY_PUSH ) {
					// nes stays non-null, so arrow and button keys keep updating its fields while
					// the list is shown.
					_SCENESTART = 1;
				}
				// 405: 色キー2 (2P同時入力の切り替え)
				if (GetKey(HRcEvent.VK_COLORED_KEY_2) == KEY_PUSH ) {
					
					if (p2 == 0) {p2 = 1; } else { p2 = 0; }
				}
			}
		}
		
		// 404: 色キー1 (表示モードの切り替え)
		if (GetKey(HRcEvent.VK_COLORED_KEY_1) == KEY_PUSH ) {
			// Switches MODE between 0 and 1. The black fill wipes the offscreen image so no old
			// picture remains at its edges.
			if (MODE == 1) {MODE = 0;} else {MODE++;}
			
			g.setColor(new Color(1,1,1));//黒色
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			
		}
		
		if (MODE==0) {
			// The white colour fills any transparent pixels of OffImg.
			s.drawImage(OffImg, 0, 0, getWidth(), getHeight(), new Color(255,255,255), this);
		}
		if (MODE==1) {
			// ct centres a square with sides equal to the height. Example: 1280x720 gives ct =
			// 640-360 = 280.
			int ct = getWidth() / 2 - getHeight() / 2;
			s.drawImage(OffImg, ct, 0, getHeight(), getHeight(), new Color(255,255,255), this);
		}
		y++;
		if(y > 480) y = 0;

		// Snapshot the keys only after the frame has used them, on the event thread that also
		// records them, so a press is reported as new for exactly one frame.
		for(int i=0; i < 500; i++) {
			KeyFlagOld[i] = KeyFlag[i];
		}
		// Lets the run thread start its next 16 ms wait.
		POK  = 0;
	}

	void DRAWSTR( Graphics graphics, String strTmp, int posX, int posY)
	{
		//posYを文字の上端として描画する
		graphics.drawString(strTmp, posX, posY + graphics.getFontMetrics().getAscent() );
	}
	void DRAWSTRR( Graphics graphics, String strTmp, int posX, int posY)
	{
		//posXを右端として右寄せで描画する
		FontMetrics fm = graphics.getFontMetrics();
		
		// Subtracting the string width puts its last pixel at posX.
		graphics.drawString(strTmp, posX - (fm.stringWidth(strTmp)), posY + fm.getAscent() );
	}

	
	/**
	 * Reports a key once as KEY_PUSH on the first frame it is down, then as KEY_HOLD while held, and
	 * KEY_FREE when up.
	 * The "first frame" edge depends on paint() copying KeyFlag into KeyFlagOld at its end.
	 */
	int GetKey(int KEY) {
		if (KeyFlag[KEY] == 1) {
			if (KeyFlagOld[KEY] != 1) {
				return KEY_PUSH;
			} else {
				return KEY_HOLD;
			}
		}
		return KEY_FREE;
	}

	// キーを離したときのイベント
	public void keyReleased(KeyEvent e) {
		int i = e.getKeyCode();
	
		// Key codes of 500 or more are past the 500-entry flag arrays and are not recorded.
		if (i < 500) KeyFlag[i] = 0;
		
		// A release clears both players' buttons whatever p2 is, so switching p2 while a key is
		// held cannot leave a player-2 button stuck.
		if(nes != null) {
			switch( i ) {
			
			case KeyEvent.VK_LEFT:
				nes.key_left1 = 0;
				nes.key_left2 = 0;
				break;
				
			case KeyEvent.VK_RIGHT:
				nes.key_right1 = 0;
				nes.key_right2 = 0;
				break;
				
			case KeyEvent.VK_UP:
				nes.key_up1 = 0;
				nes.key_up2 = 0;
				break;
				
			case KeyEvent.VK_DOWN:
				nes.key_down1 = 0;
				nes.key_down2 = 0;
				break;
				
			case KeyEvent.VK_1:
				nes.key_select1 = 0;
				nes.key_select2 = 0;
				break;
				
			case KeyEvent.VK_2:
				nes.key_start1 = 0;
				nes.key_start2 = 0;
				break;
				
			case KeyEvent.VK_Z:
				nes.key_b1 = 0;
				nes.key_b2 = 0;
				break;
			// The popup-menu remote key works as a second B button.
			case HRcEvent.VK_POPUP_MENU:
				nes.key_b1 = 0;
				nes.key_b2 = 0;
				break;
			case KeyEvent.VK_X:
				nes.key_a1 = 0;
				nes.key_a2 = 0;
				break;
			// Enter works as A. In the browser, Enter also opens a file, so once nes exists it
			// sets A at the same time.
			case KeyEvent.VK_ENTER:
				nes.key_a1 = 0;
				nes.key_a2 = 0;
				break;
			}
		}
	}

	// キーを押したときのイベント
	public void keyPressed(KeyEvent e) {
		int i = e.getKeyCode();
	
		// Press codes below 500 are stored, matching keyReleased.
		if (i < 500) KeyFlag[i] = 1;
		
		if(nes != null) {
			switch( i ) {
			
			case KeyEvent.VK_LEFT:
				nes.key_left1 = 1;
				if(p2 == 1) nes.key_left2 = 1;
				break;
				
			case KeyEvent.VK_RIGHT:
				nes.key_right1 = 1;
				if(p2 == 1) nes.key_right2 = 1;
				break;
				
			case KeyEvent.VK_UP:
				nes.key_up1 = 1;
				if(p2 == 1) nes.key_up2 = 1;
				break;
				
			case KeyEvent.VK_DOWN:
				nes.key_down1 = 1;
				if(p2 == 1) nes.key_down2 = 1;
				break;
				
			case KeyEvent.VK_1:
				nes.key_select1 = 1;
				if(p2 == 1) nes.key_select2 = 1;
				break;
				
			case KeyEvent.VK_2:
				nes.key_start1 = 1;
				if(p2 == 1) nes.key_start2 = 1;
				break;
				
			case KeyEvent.VK_Z:
				nes.key_b1 = 1;
				if(p2 == 1) nes.key_b2 = 1;
				break;
			case HRcEvent.VK_POPUP_MENU:
				nes.key_b1 = 1;
				if(p2 == 1) nes.key_b2 = 1;
				break;
				
			case KeyEvent.VK_X:
				nes.key_a1 = 1;
				if(p2 == 1) nes.key_a2 = 1;
				break;
			case KeyEvent.VK_ENTER:
				nes.key_a1 = 1;
				if(p2 == 1) nes.key_a2 = 1;
				break;
			}
		}		
	}

	public void keyTyped(KeyEvent e) {

	}
	
	public void controllerUpdate(ControllerEvent ce) {

		// Events are ignored until audioPlayer has been set.
		if(audioPlayer == null) return;

		if (ce instanceof RealizeCompleteEvent) {
			// 初期化フェーズ完了
			System.out.println("getGainControl");
			GainControl volCtr = audioPlayer.getGainControl();
			System.out.println("setLevel");
			// 1.0 is the highest gain level on the GainControl scale.
			volCtr.setLevel(1.0f);
		}

		if (ce instanceof EndOfMediaEvent) {
			// 演奏終了
			System.out.println("再生終了");
			// Marks the end of playback in LastErr and repaints.
			LastErr = "play end";
			repaint();
		}

	}
}
