package org.quanenor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayList;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.dvb.event.UserEventListener;
import org.dvb.event.UserEventRepository;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.event.HRcEvent;

/**
 * Pong game implemented as an <code>Xlet</code>.
 * 
 * This <code>Xlet</code> gets the default <code>HScene</code> from the
 * <code>HSceneFactory</code>, and puts a simple java.awt.Container on it. The
 * java.awt.Container draws the ball, both paddles and the score in its
 * paint(Graphics) method.
 * 
 * The <code>org.dvb.event.EventManager</code> is used to listen to the arrow
 * keys, which move the left paddle. The right paddle is controlled by a
 * simple AI.
 */
public class MyXlet extends Container implements Xlet, Runnable,
		UserEventListener {

	int player1Score = 0;
	int player2Score = 0;
	int ballX = 800;
	int ballY = 200;
	/**
	 * Start values are kept for resetting the ball after a point.
	 */
	int ballXStart = ballX;
	int ballYStart = ballY;
	int ballSpeed = 20;
	int ballSpeedStart = ballSpeed;

	int ballXDirect = 1; // 0=right 1=left
	int ballYDirect = 0; // 0=down 1=up

	int exitgame = 0;

	int paddleSpeed = 50;

	int paddle1X = 300; // Left paddle
	int paddle1Y = 100;
	int paddle1Width = 32;
	int paddle1Height = 128;
	int paddle1Direct = 0; // 0=still 1=down 2=up

	int paddle2Speed = paddleSpeed; // Right paddle
	int paddle2X = 1600;
	int paddle2Y = 100;
	int paddle2Width = 32;
	int paddle2Height = 128;
	int paddle2Direct = 0; // 0=still 1=down 2=up

	/**
	 * The HScene that the MyXlet will be added to
	 */
	private HScene scene;

	/**
	 * Store the XletContext that is passed to the Xlet during initXlet
	 */
	private XletContext context;

	/**
	 * Messages to be displayed.
	 */
	private final ArrayList messages;

	/**
	 * Thread that runs the game loop.
	 */
	private Thread myWorkerThread;

	/**
	 * Flag used to indicate whether the worker thread should be running.
	 */
	private volatile boolean running = true;

	private static final long serialVersionUID = 4761178503523947426L;

	public MyXlet() {
		messages = new ArrayList();
	}

	/**
	 * Constructs the AWT Components for the Xlet
	 * <p>
	 * Expected to be in either the LOADED or PAUSED state.
	 * <p>
	 * Actions: - AWT types are created reference to the XletContext is
	 * retrieved in this case, though the ui wont be displayed until startXlet
	 * is called.
	 * <p>
	 * Move to PAUSED state.
	 * 
	 * @param context
	 *            the XletContext
	 */
	public void initXlet(XletContext context) {
		this.context = context;

		// get the correct scene depending on which graphic device is being
		// used, this case it assumes the default HScene is returned
		scene = HSceneFactory.getInstance().getDefaultHScene();

		// set the size of the MyXlet to the full size of the HScene
		try {
			// getWidth and getHeight in the game loop use this size for the walls.
			setSize(1920, 1080);
			scene.add(this, BorderLayout.CENTER);

			messages.add("Hello World!");
			font = new Font(null, 0, 36);

			UserEventRepository repo = new UserEventRepository("x");
			// add the arrow keys, the enter key and key code 461

			repo.addAllArrowKeys();
			repo.addKey(HRcEvent.VK_ENTER);
			repo.addKey(461);

			// instruct the EventManager to send the events to this xlet
			EventManager.getInstance().addUserEventListener(this, repo);

		} catch (Exception e) {

			// A setup failure is shown as an on-screen message.
			messages.add(e.getMessage());
		}
		// validate the scene so that all components on it are drawn
		scene.validate();
	}

	/**
	 * Allows the Xlet to begin execution.
	 * <p>
	 * Expected to be in either the LOADED or PAUSED state.
	 * <p>
	 * Actions: - The ui is made visible by calling setVisible() on this
	 * component and the scene. - The worker thread running the game loop is
	 * started.
	 * <p>
	 * Move to ACTIVE state.
	 */
	public void startXlet() {

		// set the MyXlet as visible and request focus
		setVisible(true);
		scene.setVisible(true);

		requestFocus();
		// spawn a "heartbeat" worker thread
		myWorkerThread = new Thread(this);
		myWorkerThread.start();
	}

	/**
	 * Pause the Xlet
	 * <p>
	 * Expected to be in ACTIVE state.
	 * <p>
	 * Actions: - The ui is made non-visible.
	 * <p>
	 * Move to PAUSED state.
	 */
	public void pauseXlet() {
		// take the MyXlet off the screen
		setVisible(false);
	}

	/**
	 * clean up the Xlet before its destroyed
	 * <p>
	 * Expected to be in either PAUSED or LOADED state
	 * <p>
	 * Actions: - Remove this component from the scene and set the scene
	 * null
	 * <p>
	 * Move to DESTROYED state.
	 * 
	 * @param unconditional
	 *            true if the xlet should be destroyed unconditionally.
	 */
	public void destroyXlet(boolean unconditional) {
		// stop the game loop
		running = false;
		EventManager.getInstance().removeUserEventListener(this);

		// remove the scene
		scene.remove(this);
		scene = null;
	}

	public void run() {
		while (running) {
			try {
				// take a short nap before repainting
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			repaint();
			// destroyXlet sets scene to null while the loop may still be running.
			if (scene != null) {
				scene.repaint();
			}

			// Both axes move by the same ballSpeed, so the ball always travels diagonally by
			// ballSpeed pixels on each axis per tick.
			if (ballXDirect == 0) {
				ballX += ballSpeed;
			} else {
				ballX -= ballSpeed;
			}

			if (ballYDirect == 0) {
				ballY += ballSpeed;
			} else {
				ballY -= ballSpeed;
			}

			// Hit the left Wall
			if (ballX < 0) {
				// The ball passed the left edge, so player 2 scores and the ball respawns at its
				// start position and start speed. Its direction is unchanged.
				ballX = ballXStart;
				ballY = ballYStart;
				ballSpeed = ballSpeedStart;
				player2Score = player2Score + 1;
			}

			// Hit the right Wall
			if (ballX > (getWidth() - 32)) {
				ballX = getWidth() - 33;
				ballX = ballXStart;
				ballY = ballYStart;
				ballSpeed = ballSpeedStart;
				player1Score = player1Score + 1;
			}

			// Hit the top Wall
			if (ballY < 0) {
				ballY = 1;
				ballYDirect = 0;
			}

			// Hit the bottom Wall
			if (ballY > (getHeight() - 32)) {
				// The 32 is the ball size. With height 1080 the ball is kept at y 1047 or less and
				// turned upward.
				ballY = getHeight() - 33;
				ballYDirect = 1;
			}

			if (paddle1Direct == 1) {
				paddle1Y += paddleSpeed;
			} else if (paddle1Direct == 2) {
				paddle1Y -= paddleSpeed;
			}

			// Paddles stay between y 1 and height minus paddle height, e.g. 952 for 1080.
			if (paddle1Y < 0) {
				paddle1Y = 1;
			}

			if (paddle1Y > (getHeight() - paddle1Height)) {
				paddle1Y = (getHeight() - paddle1Height);
			}

			if (paddle2Direct == 1) {
				paddle2Y += paddle2Speed;
			} else if (paddle2Direct == 2) {
				paddle2Y -= paddle2Speed;
			}

			if (paddle2Y < 0) {
				paddle2Y = 1;
			}

			if (paddle2Y > (getHeight() - paddle2Height)) {
				paddle2Y = (getHeight() - paddle2Height);
			}

			// Collision with paddle1
			if ((ballX < paddle1X + paddle1Width) & (ballX + 32 > paddle1X)
					& (ballY + 32 > paddle1Y) & (ballY < paddle1Y + paddle1Height)) {
				// The ball is a 32x32 square and this test is a box overlap with the left paddle;
				// the non-short-circuit & evaluates all four sides. On a hit the ball turns right,
				// speeds up by one, and steps right by the new speed to move away from the paddle,
				// e.g. speed 20 becomes 21 and ballX grows by 21.
				ballXDirect = 0;
				ballSpeed++;
				ballX += ballSpeed;
			}

			// Collision with paddle2
			if ((ballX + 32 > paddle2X) & (ballX < paddle2X + paddle2Width)
					& (ballY + 32 > paddle2Y) & (ballY < paddle2Y + paddle2Height)) {
				// Mirror of the left paddle hit: the ball turns left, speeds up by one and steps
				// left by the new speed.
				ballXDirect = 1;
				ballSpeed++;
				ballX -= ballSpeed;
			}

			// Simple AI: move the right paddle towards the ball once it is close
			if (ballX > getWidth() - 650) {
				if ((paddle2Y + paddle2Height < ballY) & (paddle2Y > 0)) {
					paddle2Y += paddle2Speed + 35;
				}
			}
			if (ballX > getWidth() - 400) {
				if ((paddle2Y + paddle2Height > ballY) & (paddle2Y > 0)) {
					paddle2Y -= paddle2Speed + 10;
				}
			}

			// The text is rebuilt every tick from the current scores, and paint draws it line by
			// line.
			synchronized (messages) {
				messages.clear();

				messages.add("Ps3 Pong 1.0 By Sample Author");
				messages.add("Player1 Score: " + player1Score);
				messages.add("Player2 Score: " + player2Score);
				messages.add("Ai added by Sample Contributor");
			}

		}
	}

	public void userEventReceived(UserEvent event) {
		// Any event stops both paddles first, so only a held up or down press keeps the left
		// paddle moving, 50 px per tick.
		paddle1Direct = 0;
		paddle2Direct = 0;

		if (event.getType() == HRcEvent.KEY_PRESSED) {
			switch (event.getCode()) {
			case HRcEvent.VK_UP:
				paddle1Direct = 2;
				break;
			case HRcEvent.VK_DOWN:
				paddle1Direct = 1;
				break;
			}
		}
	}

	private Image buffer;

	private void checkOffscreenImage() {
		Dimension d = getSize();
		// The back buffer is recreated whenever the component size no longer matches it.
		if ((buffer == null) || (buffer.getWidth(null) != d.width)
				|| (buffer.getHeight(null) != d.height)) {
			buffer = createImage(d.width, d.height);
		}
	}

	private Font font;
	private Image test;

	public void paint(Graphics g) {
		checkOffscreenImage();
		Graphics bufferGraphics = buffer.getGraphics();

		// draw the current position details to the buffer
		bufferGraphics.setFont(font);

		bufferGraphics.setColor(new Color(0, 0, 0));
		// Every frame is drawn from scratch into the buffer, then copied to the screen with one
		// drawImage.
		bufferGraphics.fillRect(0, 0, getWidth(), getHeight());

		bufferGraphics.setColor(new Color(255, 255, 255));

		bufferGraphics.fillRect(ballX, ballY, 32, 32);

		bufferGraphics.fillRect(paddle1X, paddle1Y, paddle1Width, paddle1Height);
		bufferGraphics.fillRect(paddle2X, paddle2Y, paddle2Width, paddle2Height);

		int y = 100;
		synchronized (messages) {
			for (int i = 0; i < messages.size(); i++) {
				String message = (String) messages.get(i);
				bufferGraphics.drawString(message, 200, y + i * 40);
			}
		}

		// flush the buffer to the screen
		g.drawImage(buffer, 0, 0, null);
		bufferGraphics.dispose();

	}
}
