/*
 * Keeps the player's level and progress, per-type round scores, hints, chances and a ten-entry
 * high-score table in one lazily created shared instance, and persists all of it as one serialized
 * record in an RMS record store. Every mutator except addProgress calls save, which rewrites the
 * whole record. load reads the record back field by field in the same order, so any change to the
 * write order in save must be mirrored in load.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * 游戏相关的数据
 */
public final class GameData
{
	
	/**
	 * Record store name used by both load and save, each opening it with creation allowed.
	 */
	private String storeName = "DouDiZhu1.0";
	
	/**
	 * scores, counts and oneDeck are parallel arrays indexed by type 0 to 4, matched by index to
	 * scoreLimits and countLimits.
	 */
	private int[] scores = new int[5];
	private int[] counts = { 0, 0, 0, 0, 0 };
	
	private boolean[] oneDeck = new boolean[5]; 
	
	private int[] scoreLimits = { 30, 54, 72, 84, 90 };
	private int[] countLimits = { 10, 9, 8, 7, 6 };
	
	private int level;			// 等级
	private int progress;		// 当前进度值
	
	/**
	 * Goal for each level 0 to 4; addProgress indexes this with level unchecked.
	 */
	private final int[] levelGoals=new int[]{100,200,400,800,1600};	// 各等级的进度满值
	
	private int choice = 0;			//选择的关
	private int choiceLimit = 5;	//可以选择的最大关
	
	private int hints;			// 提示次数
	private int chances;		// 续命次数
	
	private int[] highScores = new int[10];			// 最高积分
	private String[] highScoreNames = new String[10];		// 最高积分者名字
	
	private boolean started = false;

	private static GameData instance;
	
	public static GameData getInstance()
	{
		if (instance == null)
			instance = new GameData();
		return instance;
	}

	public final void raiseLevel()
	{
		started = true;
		// Moves up two levels at once and marks the game as started before saving.
		level+=2;
		save();
	}
	
	public final boolean isStarted()
	{
		return started;
	}
	
	public final boolean isOneDeck(int type)
	{
		return oneDeck[type];
	}
	
	public final boolean isScoreReached(int type)
	{
		// For type 0 this needs a score of at least 30.
		return scores[type]>=scoreLimits[type];
	}
	
	public final int getScore(int type)
	{
		return scores[type];
	}
	
	public final void resetScore(int type,boolean oneDeck)
	{
		scores[type] = 0;
		counts[type] = 0;
		this.oneDeck[type]=oneDeck;
		save();
	}
	
	public final boolean addScore(int type, int score)
	{
		scores[type] += score;
		counts[type]++;
		save();
		// Returns true once this type's count reaches its limit: for type 0 the tenth call returns
		// true.
		return counts[type] >= countLimits[type];
	}
	
	public final int getCount(int type)
	{
		return counts[type];
	}
	
	public final int getScoreLimit(int type)
	{
		return scoreLimits[type];
	}
	
	public final int getCountLimit(int type)
	{
		return countLimits[type];
	}
	
	public final int getLevelGoal()
	{
		// Past the end of the table the goal reads as 0 rather than throwing.
		if(level<levelGoals.length)
			return levelGoals[level];
		else
			return 0;
	}
	
	public final int getProgress()
	{
		return progress;
	}
	
	public final void addProgress(int value)
	{
		// Reaching the goal sets progress to 0 and discards the surplus: level 0 with progress 90
		// plus 15 gives 105 >= 100, so progress becomes 0 and level 1. The level stops rising at
		// 4.
		if(progress+value>=this.levelGoals[level])
		{
			progress=0;
			if(level<levelGoals.length-1)
			{
				level++;
			}
		}
		else
			progress+=value;
	}
	
	public final int getLevel()
	{
		return level;
	}
	
	public final void nextChoice()
	{
	    // choice is capped at choiceLimit - 1, which is 4 with the default limit; save runs even
	    // when choice does not change.
	    if (choice < choiceLimit - 1)
	        choice++;
	    save();
	}
	
	public final int getChoice()
	{
		return choice;
	}
	
	public final int getChances()
	{
		return chances;
	}
	
	public final void loseChance()
	{
		chances--;
		save();
	}
	
	public final void resetChances()
	{
		chances = 3;
		save();
	}
	
	public final int getHints()
	{
		return hints;
	}
	
	public final void useHint()
	{
		hints--;
		save();
	}
	
	public final void resetHints()
	{
		hints = 3;
		save();
	}
	
	public final int getHighScore(int index)
	{

		return highScores[index];
	}
	
	public final String getHighScoreName(int index)
	{
		return highScoreNames[index];
	}
	
	public final int getHighScoreCount()
	{
		return highScores.length;
	}
	
	public final void addHighScore(String name, int s)
	{
		// Inserts into a table kept in descending order. The strict comparison places a new score
		// after equal scores already present, and a score not above any entry is dropped. Example:
		// with 50, 30, 0 and so on, adding 30 passes indexes 0 and 1, lands at index 2, shifts the
		// rest down one and loses the last entry.
		for (int i = 0; i < highScores.length; i++)
		{
			if (highScores[i] < s)
			{
				for (int j = highScores.length - 1; j > i; j--)
				{
					highScores[j] = highScores[j - 1];
					highScoreNames[j] = highScoreNames[j - 1];
				}
				
				highScores[i] = s;
				highScoreNames[i] = name;
				break;
			}
		}
		// Saves even when nothing was inserted.
		save();
	}
	
	public final void load()
	{
		RecordStore recordStore = null;
		try
		{
			recordStore = RecordStore.openRecordStore(storeName, true);
			// Each record is read in turn and overwrites the same fields, so the last record
			// enumerated wins.
			RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, true);
			
			while (enumeration.hasNextElement())
			{
				ByteArrayInputStream bais = new ByteArrayInputStream(enumeration.nextRecord());
				DataInputStream dis = new DataInputStream(bais);
				level = dis.readInt();
				progress = dis.readInt();
				choice = dis.readInt();
				choiceLimit = dis.readInt();
				hints = dis.readInt();
				chances = dis.readInt();
				
				for (int i = 0; i < highScores.length; i++)
				{
					// A false flag leaves that slot as it was; save writes false for any score of
					// 0 or less.
					if (dis.readBoolean())
					{
						highScores[i] = dis.readInt();
						highScoreNames[i] = dis.readUTF();
					}
				}
				
				started = dis.readBoolean();
				
				for (int i = 0; i < scores.length; i++)
				{
					scores[i] = dis.readInt();
					counts[i] = dis.readInt();
					oneDeck[i] = dis.readBoolean();
				}
			}
			enumeration.destroy();
			recordStore.closeRecordStore();
		}
		catch (Exception e)
		{
			// Fields read before the failure keep their new values; the store is closed through
			// close.
			e.printStackTrace();
			close(recordStore);
		}
	}
	
	private void save()
	{
		RecordStore recordStore = null;
		try
		{
			byte[] data;
			// The record is built fully in memory before the store is opened, so a serialization
			// failure leaves the store unchanged.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			dos.writeInt(level);
			dos.writeInt(progress);
			dos.writeInt(choice);
			dos.writeInt(choiceLimit);
			dos.writeInt(hints);
			dos.writeInt(chances);
			
			for (int i = 0; i < highScores.length; i++)
			{
				// writeUTF runs only for slots with a positive score, which addHighScore fills
				// together with a name.
				if (highScores[i] > 0)
				{
					dos.writeBoolean(true);
					dos.writeInt(highScores[i]);
					dos.writeUTF(highScoreNames[i]);
				}
				else
				{
					dos.writeBoolean(false);
				}
			}
			
			dos.writeBoolean(started);
			
			for (int i = 0; i < scores.length; i++)
			{
				dos.writeInt(scores[i]);
				dos.writeInt(counts[i]);
				dos.writeBoolean(oneDeck[i]);
			}
			dos.flush();
			data = baos.toByteArray();
			dos.close();
			
			recordStore = RecordStore.openRecordStore(storeName, true);
			// A record is added only when the store is empty; otherwise the records returned by
			// the enumeration are overwritten with the same bytes.
			if (recordStore.getNumRecords() == 0)
			{
				recordStore.addRecord(data, 0, data.length);
			}
			else
			{
				RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, true);
				try
				{
					while (enumeration.hasNextElement())
					{
						int id = enumeration.nextRecordId();
						recordStore.setRecord(id, data, 0, data.length);
						if (enumeration.hasNextElement())
							enumeration.nextRecord();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				enumeration.destroy();
			}
			recordStore.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			close(recordStore);
		}
		
	}
	
	/**
	 * Used on error paths: a null store, for example when opening failed, is skipped, and close
	 * errors are only printed.
	 */
	private static void close(RecordStore recordStore)
	{
		try
		{
			if (recordStore != null)
				recordStore.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
