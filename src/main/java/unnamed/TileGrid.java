/*
 * Builds a square grid of 20-pixel cells sized from the given height. It keeps a value per cell in
 * tiles and a second array in marks, plus the center cell index and a cursor and phase that reset
 * clears.
 */
package unnamed;

public final class TileGrid
{
	private final static int CELL_SIZE = 20;
	
	private int[][] tiles;
	private int[][] marks;
	
	private int widthPx;
	private int heightPx;
	
	private int stepSize = 1;
	
	private int rowIndex = 0;
	private int phase = 0;
	
	private int cursorX;
	private int cursorY;
	
	private int centerX;
	private int centerY;
	
	private int columnCount;
	private int rowCount;
	
	public TileGrid(int widthPx, int heightPx)
	{
		// 计算列与行的数量
		this.columnCount = widthPx % CELL_SIZE == 0 ? widthPx / CELL_SIZE : widthPx / CELL_SIZE + 1;
		
		this.rowCount = heightPx % CELL_SIZE == 0  ? heightPx / CELL_SIZE : heightPx / CELL_SIZE
				+ 1;
		
		// Odd counts give a single middle cell at index count/2.
		if (this.columnCount % 2 == 0)
			this.columnCount++;
		if (this.rowCount % 2 == 0)
			this.rowCount++;

		// 列数取行数的值
		this.columnCount = this.rowCount;
		
		this.tiles = new int[this.columnCount][this.rowCount];
		this.marks = new int[this.columnCount][this.rowCount];
		
		this.widthPx = CELL_SIZE * this.columnCount;
		this.heightPx = CELL_SIZE * this.rowCount;
		
		this.centerX = this.columnCount / 2;
		this.centerY = this.rowCount / 2;
		
		System.out.println("xTimes:" + this.columnCount);
		System.out.println("yTimes:" + this.rowCount);
		
		System.out.println("maxIndexX:" + this.centerX);
		System.out.println("maxIndexY:" + this.centerY);
		
		reset();
	}
	
	private void reset()
	{
		for (int x = 0; x < this.tiles.length; x++)
			for (int y = 0; y < this.tiles[x].length; y++)
				this.tiles[x][y] = CELL_SIZE;
		
		for (int x = 0; x < this.marks.length; x++)
			for (int y = 0; y < this.marks[x].length; y++)
				this.marks[x][y] = 0;
				
		this.cursorX = 0;
		this.cursorY = 0;
		this.phase = 0;
	}
	
}
