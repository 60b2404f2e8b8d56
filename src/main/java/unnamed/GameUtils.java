package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public class GameUtils {
	/** 字体 */
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/** 字体高度 */
	public static int FONT_HEIGHT = font.getHeight();
	/** CJK（中日韩）字符宽度 */
	public static int CHN_CHAR_WIDTH = font.stringWidth("是");

    /**
     * 检测两个矩形是否重叠
     *
     * @param x1
     * @param y1
     * @param w1
     * @param h1
     * @param x2
     * @param y2
     * @param w2
     * @param h2
     * @return
     */
	public static boolean collideRect(int x1, int y1, int w1, int h1,int x2, int y2, int w2, int h2) {
		// The comparisons are strict, so rectangles that only share an edge still count as
		// colliding.
		if (y2 + h2 < y1 || y1 + h1 < y2 || x2 + w2 < x1 || x1 + w1 < x2) {
			return false;
		}
		return true;
	}

	public static boolean collideRect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2, int[] p) {
		// On a miss, p is zeroed so callers never read a stale intersection. p must hold at least
		// 4 elements.
		if (y2 + h2 < y1 || y1 + h1 < y2 || x2 + w2 < x1 || x1 + w1 < x2) {
			p[0] = 0;
			p[1] = 0;
			p[2] = 0;
			p[3] = 0;
			return false;
		}
		intersectRect(x1, y1, w1, h1, x2, y2, w2, h2, p);
		return true;
	}

	/** 计算两个矩形的相交矩形，结果写入p（x, y, w, h） */
	public static void intersectRect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2, int[] p) {
		// Sorting the four left and right edges puts the overlap between the 2nd and 3rd values.
		// For example, x1=0, w1=10, x2=5, w2=10 gives {0,10,5,15}, which sorts to {0,5,10,15}, so
		// the overlap has x=5 and w=5. Callers should first check that the rectangles overlap, or
		// the result is not an intersection.
		int[] x = new int[]{x1, x1 + w1, x2, x2 + w2};
		int[] y = new int[]{y1, y1 + h1, y2, y2 + h2};
		sort(x);
		sort(y);
		p[0] = x[1];
		p[1] = y[1];
		p[2] = x[2] - x[1];
		p[3] = y[2] - y[1];
	}


    public static boolean collidePoint(int x1, int y1, short[] collideMap, int oldScale, int newScale) {
        // The box in collideMap is {x, y, w, h}, scaled by oldScale/newScale with integer
        // division. For example, {10,10,20,20} at 2/1 covers 20..60. A point on the border does
        // not count as inside.
        if (x1 > collideMap[0] * oldScale / newScale && x1 < collideMap[0] * oldScale / newScale + collideMap[2]
                * oldScale / newScale && y1 > collideMap[1] * oldScale / newScale && y1 < collideMap[1] * oldScale
                / newScale + collideMap[3] * oldScale / newScale) {
            return true;
        } else {
            return false;
        }
    }
	/** 变换关联标识数组（逆序） */
	public static final int[] FLIP = new int[]{Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT270, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT90};
	/** 变换关联标识数组 */
	public static final int[] CONTINUED = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
	/**
	 * 绘制图片 (编号：0~7)
	 *
	 * @param g
	 * @param x
	 * @param y
	 * @param image
	 * @param x_src
	 * @param y_src
	 * @param w_src
	 * @param h_src
	 * @param manipulation
	 * @param flip
	 */
	public static void drawRegion(Graphics g, int x, int y, Image image, int x_src, int y_src, int w_src, int h_src, int manipulation, int flip) {
		try{
		// flip==1 draws the whole image, flip==0 maps the transform through FLIP, and any other
		// value passes it through CONTINUED unchanged. manipulation must be 0..7 or the table
		// lookup throws outside the try.
		g.drawRegion(image, x_src, y_src, flip == 1 ? image.getWidth() : w_src, flip == 1 ? image.getHeight() : h_src, flip == 0 ? FLIP[manipulation] : CONTINUED[manipulation], x, y, Graphics.LEFT|Graphics.TOP);

		}catch (Exception e) {
			e.printStackTrace();
			System.out.println(image.getWidth() + "," + image.getHeight() + "; " + x_src + "," + y_src+ "; " + w_src + "," + h_src);

			System.out.println("manipulation = " + manipulation + "   ,"+(flip == 0 ? FLIP[manipulation] : CONTINUED[manipulation]));
		}
	}
	/**
	 * 初始化数组（一维）
	 *
	 * @param array
	 */
	public static void initArray(int[] array, int initData) {
		for (int i = 0; i < array.length; i++) {
			array[i] = initData;
		}
	}
	/**
	 * 初始化数组（二维）
	 *
	 * @param array
	 */
	public static void initArray(int[][] array, int initData) {
		for (int i = 0; i < array.length; i++) {
			for (int j = 0; j < array[i].length; j++) {
				array[i][j] = initData;
			}
		}
	}
	/**
	 * 初始化数组（三维）
	 *
	 * @param array
	 */
	public static void initArray(int[][][] array, int initData) {
		for (int i = 0; i < array.length; i++) {
			for (int j = 0; j < array[i].length; j++) {
				for (int k = 0; k < array[i][j].length; k++) {
					array[i][j][k] = initData;
				}
			}
		}
	}

	/** 清理图片 */
	public static void cleanImage(Image[] image) {
		if (image != null) {
			for (int i = 0; i < image.length; i++) {
				image[i] = null;
			}
		}
	}

	/** 清理图片（二维） */
	public static void cleanImage(Image[][] image) {
		if (image != null) {
			for (int i = 0; i < image.length; i++) {
				for (int j = 0; j < image[i].length; j++) {
					image[i][j] = null;
				}
			}
		}
	}

	/** 清理精灵对象 */
	public static void cleanSprite(Sprite3D[] sprite) {
		if (sprite != null) {
			for (int i = 0; i < sprite.length; i++) {
				if (sprite[i] != null) {
					sprite[i] = null;
				}
			}
		}
	}


	/**
	 * 从jar包中读取图片<br>
	 * 图片文件格式：XXX.png
	 *
	 * @param imagePath
	 *            读取路径
	 * @return image
	 */
	public static Image loadImage(String imagePath) {
		Image image = null;
		try {
			image = Image.createImage(imagePath + ".png");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Read Image Errors : " + imagePath + ".png");
		}
		return image;
	}

	/**
	 * 从jar包中读取图片<br>
	 * 图片文件格式：XXX+index.png
	 *
	 * @param imagePath
	 *            读取路径
	 * @return image
	 */
	public static Image loadImage(String imagePath, int index) {
		Image image = null;
		try {
			image = Image.createImage(imagePath + index + ".png");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Read Image Errors : " + imagePath + index + ".png");
		}
		return image;
	}

	/**
	 * 载入图片序列<br>
	 * 格式：XXX.png<br>
	 * XXX为序列化后具有的规则序号
	 *
	 * @param image
	 *            图片存放句柄
	 * @param start
	 *            起始序号
	 * @param end
	 *            结束序号
	 * @param imagePath
	 *            图片路径
	 */
	public static void loadImage(int start, int end, Image[] image, String imagePath) {
		// start is inclusive and end is exclusive. Each file is imagePath+i+".png" and is stored
		// at image[i].
		for (int i = start; i < end; i++) {
			image[i] = loadImage(imagePath + i);
		}
	}

	public static void readBinary(byte[] buffer, String fileName, int skip) {
		InputStream is;
		DataInputStream dis;
		try {
			is = Object.class.getResourceAsStream("/" + fileName);
			dis = new DataInputStream(is);
			// Any failure is silently ignored and leaves the rest of buffer unchanged. Up to
			// buffer.length bytes, or to the end of the file, are read after skipping skip bytes.
			dis.skip(skip);
			dis.readFully(buffer, 0, buffer.length);
			dis.close();
		} catch (Exception e) {
		}
	}

	public static byte[][] fileToByteArray2d(byte[] data, byte[][] s, int[] pos) {
		short count, row;
		// The layout is a row count, then for each row a short length followed by that many bytes.
		// pos[0] is the shared read cursor and ends just past the data.
		byte[][] array = new byte[count = fileToShort(data, pos)][];
		for (row = 0; row < count; row++) {
			array[row] = new byte[fileToShort(data, pos)];
			for (int i = 0; i < array[row].length; i++) {
				array[row][i] = data[pos[0]];
				pos[0]++;
			}
		}
		return array;
	}

	public static byte[] fileToByteArray(byte[] data, byte[] s, int[] pos) {
		short count;
		// The layout is a short length followed by that many bytes. pos[0] advances past them.
		byte[] array = new byte[count = fileToShort(data, pos)];
		for (int i = 0; i < count; i++) {
			array[i] = data[pos[0]];
			pos[0]++;
		}
		return array;
	}

	public static short fileToShort(byte[] data, int[] pos) {
		// The value is big-endian and advances pos[0] by 2. Bytes 0x01,0x02 give 258. The result
		// is signed, so a length byte pair of 0x80 or above turns negative and the array
		// allocation throws.
		return ((short) (((data[pos[0]++] & 0xff) << 8) | (data[pos[0]++] & 0xff)));
	}

	/**
	 * 读取指定旁路二进制文件，转换为二维short整型数组
	 *
	 * @param fileName
	 * @return 二维short整型数组
	 */
	public static short[][] readShorts2d(String fileName) {

		InputStream is;
		DataInputStream dis;

		short[][] shortArray = null;
		try {
			is = Object.class.getResourceAsStream(fileName);
			dis = new DataInputStream(is);
			// The layout is a short row count, then for each row a short length and that many
			// shorts. On a read error the partly filled array is returned, or null if nothing was
			// read.
			shortArray = new short[dis.readShort()][];
			for (int i = 0; i < shortArray.length; i++) {
				shortArray[i] = new short[dis.readShort()];
				for (int j = 0; j < shortArray[i].length; j++) {
					shortArray[i][j] = dis.readShort();
				}
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shortArray;
	}
	/**
	 * 读取指定旁路二进制文件，转换为三维short整型数组
	 *
	 * @param fileName
	 * @return 三维short整型数组
	 */
	public static short[][][] readShorts3d(String fileName) {

		InputStream is;
		DataInputStream dis;

		short[][][] shortArray= null;
		try {
			is = Object.class.getResourceAsStream(fileName);
			dis = new DataInputStream(is);
			// This is the same layout one level deeper: count, then count of counts, then the
			// shorts themselves.
			shortArray = new short[dis.readShort()][][];
			for (int i = 0; i < shortArray.length; i++) {
				shortArray[i] = new short[dis.readShort()][];
				for (int j = 0; j < shortArray[i].length; j++) {
					shortArray[i][j] = new short[dis.readShort()];
					for (int j2 = 0; j2 < shortArray[i][j].length; j2++) {
						shortArray[i][j][j2] = dis.readShort();
					}
				}
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shortArray;
	}

	/** One generator for the unseeded calls, so calls within one millisecond still differ. */
	private static Random sharedRandom = new Random();

	/**
	 * 产生整形随机，此方法每次返回不同
	 * @param n
	 * @return -n~n之间（不含两端）的整型随机
	 */
	public static int random(int n)
	{
		// The remainder takes the sign of nextInt(), so the range is -(n-1)..n-1. n=0 throws
		// ArithmeticException.
		return sharedRandom.nextInt()%n;
	}
	/**
	 * 产生整形随机，此方法种子为当前时间加参数seed
	 * @param n
	 * @return -n~n之间（不含两端）的整型随机
	 */
	public static int random(int n,long seed)
	{
		Random ra = new Random();
		long s=System.currentTimeMillis();
		s=s+seed;
		// Two calls within the same millisecond with the same seed return the same value.
		ra.setSeed(s);
		return ra.nextInt()%n;
	}
	/**
	 * 产生非负整形随机<br>
	 * 此方法每次返回不同
	 * @param n
	 * @return 0~n-1的整型随机
	 */
	public static int randomNonNegative(int n)
	{
		// Masking the sign bit keeps the value non-negative before the remainder, giving 0..n-1.
		return (sharedRandom.nextInt()&0X7FFFFFFF)%n;
	}
	/**
	 * 产生非负整形随机<br>
	 * 此方法种子为当前时间加参数seed
	 * @param n
	 * @return 0~n-1的整型随机
	 */
	public static int randomNonNegative(int n,long seed)
	{
		Random ra = new Random();
		long s = System.currentTimeMillis();
		s = s + seed;
		ra.setSeed(s);
		return (ra.nextInt()&0X7FFFFFFF)% n;
	}

	/** 整型转字节 */
	public synchronized static byte[] shortToByte(short var){
		byte[] byteArray = new byte[2];
		byteArray[0] = (byte)(var >> 8);
		byteArray[1] = (byte)var;
		return byteArray;
	}
	/** 字节转整型 */
	public synchronized static int byteToShort(byte[] b, int off){
		// Unlike fileToShort, this reads the pair as unsigned (0..65535). Bytes 0xFF,0xFF give
		// 65535, not -1.
		return (b[off + 1] & 255) + ((b[off + 0] & 255) << 8);
	}

	/** 整型转字节 */
	public synchronized static byte[] intToBytes(int var){
		byte[] byteArray = new byte[4];
		byteArray[0] = (byte)(var >> 24);
		byteArray[1] = (byte)(var >> 16);
		byteArray[2] = (byte)(var >> 8);
		byteArray[3] = (byte)var;
		return byteArray;
	}
	/** 字节转整型 */
	public synchronized static int bytesToInt(byte[] b, int off) {
		// The four bytes are big-endian, matching intToBytes.
		return (b[off + 3] & 255) + ((b[off + 2] & 255) << 8)
		+ ((b[off + 1] & 255) << 16) + ((b[off + 0] & 255) << 24);
	}

	/** 游戏进度记录 */
	public static RecordStore rs;
	/** 打开游戏进度记录 */
	public static boolean openRecord(String recordName) {
		boolean isReadValid = true;
		try {
			// This returns false when the store does not yet exist, because create is false here.
			rs = RecordStore.openRecordStore(recordName, false);
		} catch (Exception e) {
			isReadValid = false;
		}
		return isReadValid;
	}
	/** 读取游戏进度记录 */
	public static byte[] loadRecord(byte[] data) {
		//read game data
		try {
            // Record id 1 is the first record added by saveRecord with create set. The store is
            // closed after reading, so openRecord must be called again before the next read. On
            // failure the passed-in data is returned.
            data = rs.getRecord(1);
        } catch (Exception ex) {
            System.out.println("Read Database Error");
        }
        closeRecord();
		return data;
	}
	/** 保存游戏进度记录 */
	public static void saveRecord(String recordName, byte[] data, boolean create) {
		//store game data
		try{
        	if (create) {
        		// Only this path opens the store itself. The setRecord path relies on rs having
        		// been opened by openRecord.
        		rs = RecordStore.openRecordStore(recordName, true);
        		rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
        }catch(Exception ex){
            System.out.println("Save Database Error");
        }
        closeRecord();
	}
	/** 关闭游戏进度记录 */
	public static void closeRecord() {
		try {
            rs.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("Close Database Error");
        }
	}

    /** 音乐播放器 */
    public static Player player;
    /** 当前音乐 */
    public static int currentMusic;

    /** MIDI音乐读取 */
    public final Player loadMidi(int music) {
        String dir="/music/";
        try {
        	player = Manager.createPlayer(this.getClass().getResourceAsStream(dir + music + ".mid"), "audio/midi");
            player.realize();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Read Music Error,音乐文件路径 : " + dir + music + ".mid");
        }
        return player;
    }
    /** 播放音乐 */
    public final void play(int music,int loopCount,int volume) {

     // The previous player is closed before a new one is loaded, so only one player is held at a
     // time.
     closePlayer(player);
     try {
         if (volume!=0) {
        	 player = loadMidi(music);
       	      // setVolume multiplies volume by 20, so 1..5 maps to VolumeControl levels
       	      // 20..100.
       	      setVolume(player,volume);
             player.setLoopCount(loopCount);
             player.start();
             currentMusic=music;
          } else {
             stopPlayer(player);

          }
       } catch (Exception ex) {
          ex.printStackTrace();
       }
    }


    /** 音乐播放 */
    public static void playMusic(Player player, int loopCount, int volume) {
        stopPlayer(player);

        if (player != null) {
            try {
                if (volume!=0) {
                    player.setLoopCount(loopCount);
                    player.start();
                } else {
                    stopPlayer(player);

                }
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
        }
    }
    /** 停止播放音乐 */
    public static void stopPlayer(Player p) {
        if (p != null && p.getState() != Player.CLOSED) {
            try {
                p.stop();
                // Rewinding to 0 makes the next start() play from the beginning.
                p.realize();
                p.setMediaTime(0);
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
        }
    }
    /** 关闭播放器 */
    public static void closePlayer(Player p) {
        if (p != null) {
            try {
                stopPlayer(p);
                p.close();
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
        }
    }
    /** 设置播放器音量 */
    public static void setVolume(Player p, int volume) {
        if (p != null && p.getState() != Player.CLOSED) {
            try {
                // The player must be realized before getControl can return its VolumeControl.
                p.realize();
            } catch (MediaException ex) {
            }
            VolumeControl vc = (VolumeControl) p.getControl("VolumeControl");
            vc.setLevel(volume * 20);
        }
    }
	/** 滚动文字的字符分行记录表 */
	public static int[][] words;
	/** 滚动文字的总行数 */
	public static int lineCount = 0;
	/** 每段文字的起始行号 */
	public static int[] lineOffset;
	/**
	 * 绘制文字<br>
	 * 总行数超出显示高度时滚动显示
	 *
	 * @param str
	 * @param startIndex
	 * @param endIndex
	 * @param posX
	 * @param posY
	 * @param width
	 * @param height
	 * @param scrollOffset 滚动偏移
	 * @param scrollSpeed
	 * @param anchor
	 * @param g
	 * @param color
	 * @param drawCount 为0时重新分行
	 */
	public static void drawText(String[] str, int startIndex, int endIndex, int posX, int posY, int width, int height, int[] scrollOffset, int scrollSpeed, int anchor, Graphics g, int[] color, int[] drawCount) {
		// Lines are split only on the call where drawCount[0] is 0. The increment below makes
		// later calls reuse words and lineOffset.
		if (drawCount[0] == 0) {
			lineCount = 0;
			words = new int[endIndex - startIndex][];
			for (int i=0; i<words.length; i++) {
				words[i] = splitWord(str, i + startIndex, width);
				lineCount += words[i].length;
			}
			lineOffset = new int[words.length+1];
			lineOffset[0] = 0;
			for (int i=1; i<lineOffset.length; i++) {
				// lineOffset holds running line totals per paragraph. Paragraphs of 2 and 3 lines
				// give {0,2,5}.
				lineOffset[i] = lineOffset[i-1] + words[i-1].length;
			}
			scrollOffset[0] = -FONT_HEIGHT + 5;
		}
		drawCount[0]++;
		// If all lines, FONT_HEIGHT+2 apart, fit in the height, the text is drawn statically.
		// Otherwise it scrolls inside a clip.
		if (lineCount <= height / (FONT_HEIGHT + 2)) {
			drawLines(str, startIndex, endIndex, posX, posY, color, anchor, g, posY, posY+height, words, lineOffset);
		} else {
			drawClip(str, startIndex, endIndex, lineCount, posX, posY+height, width, height, color, anchor, g, scrollOffset, scrollSpeed, words, lineOffset);
		}
	}

	/**
	 * 分行绘制文字
	 * @param index
	 * @param count
	 */
	public static void drawLines(String[] str, int index, int count, int x, int y, int[] color, int anchor, Graphics g, int top, int bottom, int[][] word, int[] lineStarts) {
		for (int i=index; i<count; i++) {
			int wordIndex = 0;
			if (color != null) {
				g.setColor(color[i]);
			}
			for (int j=0; j<word[i-index].length; j++) {
				// Lines are FONT_HEIGHT+2 apart. The last parameter, lineStarts, holds each
				// paragraph's starting line. Lines outside top..bottom, with a margin of about one
				// line, are skipped.
				if (!(y+(j+lineStarts[i-index])*(FONT_HEIGHT + 2)- FONT_HEIGHT - 2>bottom || y+(j+lineStarts[i-index])*(FONT_HEIGHT + 2)+ FONT_HEIGHT*2 + 2<top)) {
					g.drawSubstring(str[i], wordIndex, word[i-index][j], x, y + (j+lineStarts[i-index])*(FONT_HEIGHT + 2), anchor);
				}
				wordIndex += word[i-index][j];
			}
		}
	}
	/**
	 * 字符分行
	 * @param index
	 * @param width
	 * @return
	 */
	public static int[] splitWord(String[] str, int index, int width) {
		// There is room for at most 100 lines per string. The line count is taken as the first
		// zero entry, so an empty string yields no lines.
		int[] temp = new int[100];
		int count = 0;
		int offset = 0;
		int t = 0;
		String sub = null;
		if (font.stringWidth(str[index]) > width) {
			for (int i=0; i<str[index].length(); i++) {
				sub = str[index].substring(offset, i);
				// When the prefix from offset first exceeds width, the line is cut one character
				// earlier.
				if (font.stringWidth(sub) > width) {
					temp[t] = str[index].substring(offset, i-1).length();
					offset += temp[t];
					t++;
				}
			}
			temp[t] = str[index].substring(offset, str[index].length()).length();
		} else {
			temp[0] = str[index].length();
		}
		for (int i=0; i<temp.length; i++) {
			if (temp[i] == 0) {
				count = i;
				break;
			}
		}
		int[] word = new int[count];
		for (int i=0; i<word.length; i++) {
			word[i] = temp[i];
		}
		return word;
	}
	/**
	 * 绘制滚动窗口
	 * @param index
	 * @param count
	 * @param length
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param color
	 * @param anchor
	 * @param speed
	 */
	private static void drawClip(String[] str, int index, int count, int length, int x, int y, int w, int h, int[] color, int anchor, Graphics g, int[] scrollOffset, int speed, int[][] word, int[] lineStarts) {
		scrollOffset[0] = scrollOffset[0]+speed;

		// After every line plus the window height has scrolled past, the offset wraps to restart
		// the text just below the top.
		if(scrollOffset[0]>=length*(FONT_HEIGHT+2)+h){
			scrollOffset[0] = -FONT_HEIGHT;
		}
		// The clip is centred on x=120 and then reset to a full 240x320 screen.
		g.setClip(120-(w>>1), 0+y-h, w, h);
		drawLines(str, index, count, x, 0+y - scrollOffset[0], color, anchor, g, 0+y-h, 0+y, word, lineStarts);
		g.setClip(0, 0, 240, 320);
	}
	/**
	 * 排序数组元素
	 * @param array
	 */
	public static void sort(int[] array) {
		// This is an in-place ascending bubble sort.
		for (int i = 0; i < array.length; i++) {
			for (int j = 0; j < array.length - i - 1; j++) {
				if (array[j] > array[j + 1]) {
					int temp = array[j];
					array[j] = array[j + 1];
					array[j + 1] = temp;
				}
			}
		}
	}
}
