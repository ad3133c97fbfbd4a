/*
 * Runs a tilt-ball maze: a canvas parses a text level file into walls, holes, a start and a goal,
 * draws them once into a screen-sized background image, and moves a ball over it. A thread started
 * by startGameLoop calls updatePhysics about every 10 ms. There, acceleration from setAcceleration
 * or the arrow keys changes the velocity, walls bounce the ball, holes send it back to the start,
 * and the goal moves play to the next numbered level. Progress (total time, deaths, level) lives
 * in record 1 of a record store. loadProgress creates that record when it is missing, and
 * saveProgress needs it to exist before it can overwrite it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

import org.vellerix.teeter.MiTeeter;

public final class GameBoard extends GameCanvas implements Runnable {

  /**
   * Loop flag checked by run; the game loop ends once it is true.
   */
  private boolean stopped = false;
  public Image ballImage;
  public Image background = null;
  /**
   * Top-left corner of the ball image in pixels, kept as doubles so sub-pixel motion adds up; it
   * is truncated to int for drawing and collision.
   */
  public double ballX;
  public double ballY;
  /**
   * Pixels moved per tick of the game loop.
   */
  public double velocityX;
  public double velocityY;
  /**
   * Set by sensor readings or nudged by keys; each tick it is multiplied by 9.82 and added to
   * velocity.
   */
  public double accelX;
  public double accelY;
  /**
   * Milliseconds summed over completed levels only; the sum is added in drawLevelSummary.
   */
  public long totalTime = 0;
  public long levelStartTime = 0;
  public long levelEndTime = 0;
  public int deaths = 0;
  public Level level;
  public int levelNumber = 1;
  /**
   * Divisor applied to every coordinate read from a level file.
   */
  public int scale = 1;
  public MiTeeter midlet;

  /**
   * Saved progress is restored before initialize, so the saved levelNumber picks which level file
   * is loaded. Exceptions are only printed, and initialize is skipped if loadProgress throws.
   */
  public GameBoard(MiTeeter parent) throws IOException {
    super(true);
    try {
      midlet = parent;
      setFullScreenMode(true);
      loadProgress();
      initialize();
    } catch (Exception err) {
      err.printStackTrace();
    }
  }

  /**
   * Inicializamos el juego
   * @throws IOException
   */
  private void initialize() throws IOException {
    ballImage = Image.createImage("/cue_ball.png");
    velocityX = 0;
    velocityY = 0;
    // Width 480 keeps level coordinates as written and 240 halves them; other widths use integer
    // division, e.g. 176 gives 480 / 176 = 2, while 360 gives 1.
    switch (getWidth()) {
      case 240:
        scale = 2;
        break;
      case 480:
        scale = 1;
        break;
      default:
        scale = 480 / getWidth();
        break;
    }
    // Must run after scale is set, since loadLevel divides by it; the ball is then placed at the
    // parsed start.
    background = loadLevel("/" + levelNumber + ".txt");
    ballX = level.start.x;
    ballY = level.start.y;
  }

  /**
   * Consideramos al juego como un hilo
   */
  public final void startGameLoop() {
    Thread t = new Thread(this);
    t.start();
  }

  /**
   * Carga el nivel
   * @param levelFileName
   * @return la imagen del nivel, o null si falla la carga
   */
  private Image loadLevel(String levelFileName) {
    Image levelImage;
    String data = "";
    Image backgroundImage = null;
    // The level timer restarts on every load, including the reload of level 1.
    levelStartTime = System.currentTimeMillis();

    // The background falls back from the numbered image to fondo.jpg, then to a plain cyan fill
    // when both fail.
    try {
      backgroundImage = Image.createImage("/" + levelNumber + ".jpg");
    } catch (Exception err1) {
      try {
        backgroundImage = Image.createImage("/fondo.jpg");
      } catch (Exception err) {
        err.printStackTrace();
      }
    }
    // level is replaced before parsing, so a failed load still leaves this new, partly filled
    // Level in place.
    level = new Level();
    try {
      // A missing resource makes is null, and the exception that follows is caught below, so
      // loadLevel returns null; updatePhysics uses that null to go back to level 1.
      InputStream is = getClass().getResourceAsStream(levelFileName);
      // Reads bytes one at a time as chars and drops carriage returns, so CRLF files split the
      // same as LF ones.
      while (is.available() > 0) {
        char theChar = (char) is.read();
        if (theChar == '\r') {
          continue;
        }
        data += theChar;
      }
      is.close();

      String[] lines = split(data, "\n");
      for (int i = 0; i < lines.length; i++) {
        String[] args = split(lines[i], " \t");
        // Blank or short lines are skipped; a W line with fewer than five fields throws, which
        // aborts the whole load.
        if (args.length < 3) {
          continue;
        }
        if (args[0].equals("B")) {
          // Start is shifted 12 pixels up and left after scaling, e.g. B 100 200 at scale 2 gives
          // (38, 88).
          level.start.x = Integer.parseInt(args[1]) / scale - 12;
          level.start.y = Integer.parseInt(args[2]) / scale - 12;
        } else if (args[0].equals("E")) {
          level.goal.x = Integer.parseInt(args[1]) / scale;
          level.goal.y = Integer.parseInt(args[2]) / scale;
        } else if (args[0].equals("H")) {
          Point hole = new Point();
          hole.x = Integer.parseInt(args[1]) / scale;
          hole.y = Integer.parseInt(args[2]) / scale;
          level.holes.addElement(hole);
        } else if (args[0].equals("W")) {
          Wall wall = new Wall();
          wall.left = Integer.parseInt(args[1]) / scale;
          wall.top = Integer.parseInt(args[2]) / scale;
          wall.right = Integer.parseInt(args[3]) / scale;
          wall.bottom = Integer.parseInt(args[4]) / scale;
          level.walls.addElement(wall);
        } else {
          System.out.println("Linea erronea " + lines[i]);
        }
      }

      System.out.println("Acabo el parse");
      // A mutable image the size of the canvas, so drawLevelSummary can later draw onto it.
      levelImage = Image.createImage(getWidth(), getHeight());
      Graphics g = levelImage.getGraphics();
      // DIBUJA EL FONDO
      if (backgroundImage == null) {
        g.setColor(0x00ffff);
        g.fillRect(0, 0, getWidth(), getHeight());
      } else {
        g.drawImage(backgroundImage, 0, 0, 0);
      }
      // DIBUJA LOS MUROS
      g.setColor(0x000000);
      for (int i = 0; i < level.walls.size(); i++) {
        Wall wall = (Wall) level.walls.elementAt(i);
        g.fillRect(wall.left, wall.top, wall.right - wall.left,
            wall.bottom - wall.top);
      }
      // DIBUJA LOS HUECOS
      for (int i = 0; i < level.holes.size(); i++) {
        Point hole = (Point) level.holes.elementAt(i);
        // Holes and goal are drawn as 25-pixel discs centred on their points, but collision uses
        // only a 4-pixel square.
        g.fillArc(hole.x - 12, hole.y - 12, 25, 25, 0, 360);
      }
      g.setColor(0xff0000);
      // DIBUJA EL OBJETIVO
      g.fillArc(level.goal.x - 12, level.goal.y - 12, 25, 25, 0, 360);
    } catch (Exception err) {
      err.printStackTrace();
      return null;
    }
    return levelImage;
  }

  /**
   * Splits on any character in separators and drops empty tokens, e.g. "W  10\t20" with " \t"
   * gives W, 10, 20.
   */
  private static String[] split(String original, String separators) {
    StringBuffer word = new StringBuffer();
    Vector words = new Vector();
    char[] chars = original.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      if (separators.indexOf(chars[i]) != -1) {
        if (word.length() > 0) {
          words.addElement(word.toString());
          word.setLength(0);
        }
      } else {
        word.append(chars[i]);
      }
    }
    if (word.length() > 0) {
      words.addElement(word.toString());
    }
    String[] result = new String[words.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = (String) words.elementAt(i);
    }
    return result;
  }

  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  public final void run() {
    try {
      // Each tick runs physics, repaints and sleeps 10 ms; the sleeps inside updatePhysics pause
      // this whole loop.
      while (!stopped) {
        updatePhysics();
        repaint();
        Thread.sleep(10);
      }
    } catch (InterruptedException e) {
    }
  }

  /* (non-Javadoc)
   * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
   */
  public final void paint(Graphics g) {
    if (background != null) {
      g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    // Ball position is truncated, not rounded, matching the collision tests.
    g.drawImage(ballImage, (int) ballX, (int) ballY, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Establece la aceleracion 
   * @param aValue
   * @param bValue
   */
  public final void setAcceleration(int aValue, int bValue) {
    // Raw sensor integers are divided by 10000 and X is negated, e.g. (5000, -2000) gives accelX
    // -0.5 and accelY -0.2. Each call overwrites any key-driven changes.
    double factor = 10000;
    accelY = bValue / factor;
    accelX = -(aValue / factor);
  }

  /**
   * Actualiza el juego
   */
  private void updatePhysics() {
    // Compares the whole key bitmask, so a key counts only when pressed alone; each tick it is
    // held adds 0.01, which lasts until the next sensor reading.
    if (getKeyStates() == LEFT_PRESSED) {
      accelX -= 0.01;
    }
    if (getKeyStates() == RIGHT_PRESSED) {
      accelX += 0.01;
    }
    if (getKeyStates() == UP_PRESSED) {
      accelY -= 0.01;
    }
    if (getKeyStates() == DOWN_PRESSED) {
      accelY += 0.01;
    }
    // Fire saves progress and quits through the MIDlet.
    if (getKeyStates() == FIRE_PRESSED) {
      midlet.destroyApp(true);
    }
    // Velocity gains acceleration times 9.82 and then loses 1%, e.g. from rest with accelX 0.1 it
    // becomes 0.982, then 0.97218.
    velocityY += accelY * 9.82;
    velocityX += accelX * 9.82;
    velocityY -= velocityY * 0.01;
    velocityX -= velocityX * 0.01;
    // Axes move and are tested separately, so a hit on one axis keeps motion on the other and the
    // ball slides along walls.
    ballX += velocityX;
    if (hitsWall()) {
      // The step is undone and the velocity reversed at 85%, e.g. 4 becomes -3.4.
      ballX -= velocityX;
      velocityX = -(velocityX - velocityX * 0.15);
      vibrateOnImpact();
    }
    ballY += velocityY;
    if (hitsWall()) {
      ballY -= velocityY;
      velocityY = -(velocityY - velocityY * 0.15);
      vibrateOnImpact();
    }
    // A hole puts the ball back at the start with zero velocity and counts a death; the 1 s sleep
    // blocks this loop thread.
    if (hitsHole()) {
      velocityX = 0;
      velocityY = 0;
      ballX = level.start.x;
      ballY = level.start.y;
      deaths++;
      repaint();
      try {
        Thread.sleep(1000);
      } catch (InterruptedException err) {
        err.printStackTrace();
      }
    }
    if (reachedGoal()) {
      levelEndTime = System.currentTimeMillis();
      // The summary is drawn into background itself and shows the level number before it is
      // increased.
      drawLevelSummary();
      repaint();
      try {
        Thread.sleep(3000);
      } catch (InterruptedException err) {
        err.printStackTrace();
      }
      // Carga el nivel aumentando en uno el nivel
      levelNumber++;
      background = loadLevel("/" + levelNumber + ".txt");
      // After the last level there is no next file, and play goes on from level 1.
      if (background == null) {
        levelNumber = 1;
        background = loadLevel("/1.txt");
      }
      // Inicializamos las variables de posicion etc
      velocityX = 0;
      velocityY = 0;
      ballX = level.start.x;
      ballY = level.start.y;
      // Set after the load; loadLevel has already restarted levelStartTime.
      levelEndTime = System.currentTimeMillis();
      repaint();
      try {
        Thread.sleep(1000);
      } catch (InterruptedException err) {
        err.printStackTrace();
      }
      return;
    }
  }

  /**
   * Comprueba si la bola a colisionado con una pared
   * @return TRUE si ha habido colision
   */
  private boolean hitsWall() {
    Rect ball = new Rect();
    Rect wallRect = new Rect();

    ball.x = (int) ballX;
    ball.y = (int) ballY;
    ball.height = ballImage.getHeight();
    ball.width = ballImage.getWidth();
    // The ball is a box the size of its image at its truncated position; x equal to width minus
    // image width already counts as a hit.
    if ((ballX < 0) || (ballX >= (getWidth() - ballImage.getWidth()))) {
      return true;
    }
    if ((ballY < 0) || (ballY >= (getHeight() - ballImage.getHeight()))) {
      return true;
    }
    // Returns at the first wall whose rectangle overlaps the ball.
    for (int i = 0; i < level.walls.size(); i++) {
      Wall wall = (Wall) level.walls.elementAt(i);
      wallRect.x = wall.left;
      wallRect.y = wall.top;
      wallRect.height = wall.bottom - wall.top;
      wallRect.width = wall.right - wall.left;
      if (overlaps(ball, wallRect)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Comprueba si la bola ha alcanzado uno de los huecos
   * @return TRUE si a alcanzado el agujero
   */
  private boolean hitsHole() {
    Rect ball = new Rect();
    Rect hole = new Rect();

    ball.x = (int) ballX;
    ball.y = (int) ballY;
    ball.height = ballImage.getHeight();
    ball.width = ballImage.getWidth();
    for (int i = 0; i < level.holes.size(); i++) {
      Point point = (Point) level.holes.elementAt(i);
      // Each hole is a 4x4 square around its point, so the ball box must cover the hole's centre,
      // not just touch the drawn disc.
      hole.x = point.x - 2;
      hole.y = point.y - 2;
      hole.height = 4;
      hole.width = 4;
      if (overlaps(ball, hole)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Comprueba si la bola ha alcanzado la meta
   * @return TRUE si ha alcanzado el objetivo
   */
  private boolean reachedGoal() {
    Rect ball = new Rect();
    Rect goal = new Rect();
    ball.x = (int) ballX;
    ball.y = (int) ballY;
    ball.height = ballImage.getHeight();
    ball.width = ballImage.getWidth();
    // Unlike holes, the goal square starts at the goal point and extends 4 pixels right and down.
    goal.x = level.goal.x;
    goal.y = level.goal.y;
    goal.height = 4;
    goal.width = 4;
    if (overlaps(ball, goal)) {
      return true;
    }
    return false;
  }

  /**
   * Comprueba si se han solapado dos imagenes
   *
   * @param a
   * @param b
   * @return TRUE si se solapan
   */
  private static boolean overlaps(Rect a, Rect b) {
    // Comparisons are strict, so boxes that only share an edge do not overlap, e.g. a at x 0 width
    // 10 and b at x 10 give 10 < 10, false.
    if ((a.x < (b.x + b.width)) && (b.x < (a.x + a.width))) {
      if ((a.y < (b.y + b.height)) && (b.y < (a.y + a.height))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Vibra si se produce una colision entre las paredes
   */
  private void vibrateOnImpact() {
    // Checked after the bounce reversal: a hit at 4 pixels per tick, now -3.4, vibrates for 15 ms,
    // but one at 3.5, now -2.975, does not unless the other axis is above 3.
    if ((Math.abs(velocityX) > 3) || (Math.abs(velocityY) > 3)) {
      midlet.vibra(15);
    }
  }

  /**
   * Dibuja el resumen de la pantalla
   */
  private void drawLevelSummary() {
    try {
      // Draws onto the mutable background image, so the summary stays until the next level
      // replaces it; a null background throws and is only printed.
      Graphics g = background.getGraphics();
      g.setColor(0xff4523);
      g.fillRect(10, 10, getWidth() - 20, getHeight() - 20);
      g.setColor(0xFFFFFF);
      // totalTime grows only here, once per completed level; times show in whole seconds,
      // truncated.
      totalTime += levelEndTime - levelStartTime;
      g.drawString("Tiempo Pant: " + ((levelEndTime - levelStartTime) / 1000) + " sec", getWidth() / 2, getHeight() / 2 - 60, Graphics.HCENTER | Graphics.TOP);
      g.drawString("Tiempo total: " + (totalTime / 1000) + " sec", getWidth() / 2, getHeight() / 2 - 30, Graphics.HCENTER | Graphics.TOP);
      g.drawString("Muertos: " + deaths, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
      g.drawString("Pantalla: " + levelNumber, getWidth() / 2, getHeight() / 2 + 30, Graphics.HCENTER | Graphics.TOP);
    } catch (Exception err) {
      err.printStackTrace();
    }
  }

  /**
   * Obtiene la informacion guardada en el telefono
   *
   * @return true or false
   * @throws Exception
   */
  public final boolean loadProgress() throws Exception {
    RecordStore rs;
    InputStream is;

    // Record 1 holds totalTime as a long, then one byte each of deaths and levelNumber.
    rs = RecordStore.openRecordStore("MiTeeter.rds", true);
    if (rs == null) {
      return false;
    }
    byte[] data = new byte[1];
    try {
      data = rs.getRecord(1);
    } catch (Exception err) {
      // A 1-byte placeholder is added; in a new store this becomes record 1, which saveProgress
      // later overwrites with setRecord.
      rs.addRecord("1".getBytes(), 0, 1);
    }
    rs.closeRecordStore();
    // A shorter record is the placeholder, the initial array or a save that kept only a byte of
    // totalTime, so there is no save.
    if (data.length < 10) {
      return false;
    }
    is = new ByteArrayInputStream(data);
    // The fields are overwritten in place; deaths and levelNumber come back as 0 to 255.
    totalTime = new DataInputStream(is).readLong();
    deaths = is.read();
    levelNumber = is.read();
    return true;
  }

  /**
   * Almacena informacion en el telefono
   *
   * @throws Exception
   */
  public final void saveProgress() throws Exception {
    RecordStore rs;
    ByteArrayOutputStream os;
    byte[] data;

    rs = RecordStore.openRecordStore("MiTeeter.rds", true);
    if (rs == null) {
      return;
    }
    os = new ByteArrayOutputStream();
    new DataOutputStream(os).writeLong(totalTime);
    // Only the low 8 bits of deaths and levelNumber are written, e.g. 300 deaths saves as 44.
    os.write(deaths);
    os.write(levelNumber);
    data = os.toByteArray();
    // Throws if record 1 does not exist; loadProgress creates it when it is missing.
    rs.setRecord(1, data, 0, data.length);
    rs.closeRecordStore();
  }

  /**
   * Reinicia los datos del juego
   */
  public final void resetProgress() {
    // Clears the counters in memory only; the record store keeps the old save until saveProgress
    // runs.
    totalTime = 0;
    deaths = 0;
    levelNumber = 1;
    try {
      // Reloads level 1 and puts the ball at its start with zero velocity.
      initialize();
    } catch (IOException err) {
      err.printStackTrace();
    }
  }
}
