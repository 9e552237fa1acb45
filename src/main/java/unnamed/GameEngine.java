/*
 * Runs a Reversi game on a fixed 8×8 board for a MIDP screen: it holds the live board, moves a
 * wrapping cursor, picks the computer's move with a depth-limited minimax search with alpha-beta
 * cutoffs, and animates the result. computerMove keeps a copy of the board from before the move in
 * flipBoard, then starts the highlight on the played cell and the flip animation. While the flip
 * runs, paintBoard draws the changed cells from that old copy. Both animations advance from
 * paintBoard on one shared 75 ms timer, lastFrameTime. Scoring depends on difficulty: piece
 * difference at level 0, and edge patterns plus weighted border squares at higher levels, always
 * as black minus white.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Reversi Game Engine
 */
public class GameEngine {

    /**
     * Difficulty 0 scores by piece difference. setDifficulty also knows levels 1 and 2, and
     * evaluate treats 1 to 4 as positional. DIFFICULTY_NONE has the same value, so the two cannot
     * be told apart.
     */
    public static final int DIFFICULTY_EASY = 0;
    public static final int DIFFICULTY_NONE = DIFFICULTY_EASY;
    /**
     * Pixel pitch of one board cell. paintBoard places column x at x * CELL_STEP + 2, so with 22
     * the eight cells span 176 pixels, the same width as the clip restored after painting.
     */
    public static final int CELL_SIZE = 22;
    public static final int CELL_STEP = CELL_SIZE;       // place cells on the board exactly touching
    /**
     * Cell contents
     */
    public static final byte EMPTY_CELL = 0;
    /**
     * Cell values are also used as array indices in evaluatePositional, so they must stay within 0
     * to 2.
     */
    public static final byte BLACK_CELL = 1;
    public static final byte WHITE_CELL = 2;
    /**
     * Same value as EMPTY_CELL. getWinner returns it for a draw, and isFlipCell compares against
     * it to skip cells that were empty before the move.
     */
    public static final byte NO_CELL    = 0;

    /**
     * Positional weights, read only by evaluatePositional. setDifficulty sets them for levels 1
     * and 2 and leaves them untouched otherwise. stableWeight scales every edge-pattern score, so
     * a value of 0 turns that term off.
     */
    private int cornerWeight;
    private int nextToCornerWeight;
    private int edgeWeight;
    private int innerWeight;
    private int cornerDiagWeight;
    private int cornerAdjWeight;
    private int xSquareWeight;
    private int stableWeight;

    /**
     * Cursor cell, with column and row each from 0 to 7; the move methods wrap it around at the
     * edges.
     */
    private byte cursorCol;
    private byte cursorRow;

    /**
     * Keep track of the last place the cursor was drawn.  This allows detection
     * of when the cursor "leaves" the cell.
     */
    private byte lastCursorCol;
    private byte lastCursorRow;
    
    /**
     * current search tree depth for the game -- indicates the current difficulty level.
     */
    private int searchDepth;
    /**
     * game difficulty level
     */
    private byte difficulty;

    /**
     * True while the flip animation is running
     */
    private boolean flipping;
    private boolean pulseReverse; // Should the highlight pulse instead of ending?
    private boolean pulseDown;    // Direction of the pulse
    private int startX;   // column where the highlight starts, -1 when there is no highlight
    private int targetX;  // column where the highlight ends
    private int startY;   // row where the highlight starts
    private int targetY;  // row where the highlight ends
    private int pulseStep; // current animation frame of the highlight
    /**
     * 0 means no flip is running; startFlip sets it to 5 and stepFlip counts it up to 11.
     */
    private int flipStep;  // current animation frame of the flip
    
    /**
     * Shared by stepPulse and stepFlip: whichever advances a frame resets it. startHighlight and
     * startFlip both restart it.
     */
    private long lastFrameTime;// used for animation
    
    /**
     * Snapshot of the board before the last move, which isFlipCell compares with board.
     * After endFlip it refers to the same object as board.
     */
    public Board flipBoard; // Board as it gets flipped
    public Board board;     // Actual board data as the game progresses
    public Board scratchBoard; // Copy of the board made at the start of a game or before a player's move, for Undo
    private ScreenManager sprites = ScreenManager.getInstance();

    /**
     * Only board is created here. flipBoard and scratchBoard stay null until startGame or
     * computerMove sets them.
     */
    public GameEngine() {
        board = new Board();
    }
    
    /**
     * Start a new game
     * @param player
     */
    public void startGame(byte player) {
        
        this.cursorCol = 4;
        this.cursorRow = 5;
        //if false it means no animation flipping is going on
        this.flipping = false;
        this.resetHighlight();
        
        // Counts are refreshed after the reset so that blackCount and whiteCount match the
        // starting position.
        board.resetBoard(player);
        this.refreshCounts(); // Count the pieces -- should be the initial count
        
        // Clear out some internal board copies
        this.flipBoard = null;
        // Dropping the old copies first lets them become garbage before the two new boards are
        // allocated, as long as nothing else still refers to them.
        this.scratchBoard = null;
        
        // Start both copies from the new board
        flipBoard = new Board(board);
        scratchBoard = new Board(board);
    }

    /**
     * Stores the level that evaluate reads and sets searchDepth, which computerMove passes to
     * search as maxDepth. Levels other than 0, 1 and 2 leave searchDepth and the weights as they
     * were. Level 0 sets only the depth, because piece difference uses no weights.
     */
    public void setDifficulty(byte difficulty){
        this.difficulty = difficulty; 

        // Set the searching depth based on the previously
        // set difficulty level.
        switch(difficulty){
            case DIFFICULTY_EASY:	// Tree search
                searchDepth = 2;
                break;

            // Level 1 weights all border cells alike at 15 and sets stableWeight to 0, so the
            // edge-pattern term always adds nothing.
            case 1:	// Positional search
                this.searchDepth = 2;
                this.innerWeight = 15;
                this.edgeWeight = 15;
                this.nextToCornerWeight = 15;
                this.cornerWeight = 15;
                this.xSquareWeight = 5;
                this.cornerAdjWeight = 5;
                this.cornerDiagWeight = 5;
                this.stableWeight = 0;
                break;

            // Level 2 searches one ply deeper and rates corners far above other border cells. It
            // sets xSquareWeight to 30, the penalty for a chip diagonal to an empty corner.
            case 2:	// Positional search
                this.searchDepth = 3;
                this.cornerWeight = 50;
                this.nextToCornerWeight = 4;
                this.edgeWeight = 16;
                this.innerWeight = 12;
                this.stableWeight = 20;
                this.cornerDiagWeight = 5;
                this.cornerAdjWeight = 4;
                this.xSquareWeight = 30;
                break;
        }
    }

    /**
     * When the game is finished, all the memory consuming objects should be freed.
     */
    public void releaseBoards(){
        // release objects to free up heap memory
        flipBoard = null;
        scratchBoard = null;
        board = null;
    }
	
    /**
     * startX doubles as the on/off flag: -1 makes stepPulse and isOnHighlightPath return at once.
     */
    public void resetHighlight(){
        targetY = -1;
        startY = -1;
        targetX = -1;
        startX = -1;
    }

    /**
     * Paint all the pieces to the game board.
     * @param g
     * @param repaintAll
     */
    public void paintBoard(Graphics g, boolean repaintAll){
        
        // Draws each cell's chip as a 20×20 frame cut from a vertical strip image. When repaintAll
        // is false, only certain cells are redrawn: those on the highlight, those flipping, and
        // the one that held the cursor at the last paintCursor. Each of these is first restored
        // from the blank board image, and every other cell is skipped.
        byte displayCurrentChip;
        
        sprites = ScreenManager.getInstance();
        int xShift = 0;
        int yShift = 0;
        boolean paintChip;
        
        // Advance the animations
        this.stepPulse();
        this.stepFlip();
        
        /* 
         * Display the current board
         */
        for(int y = 0; y < 8; y++){
            
            for(int x = 0; x < 8; x++){
                
                paintChip = false; //assume nothing to be drawn at first
                displayCurrentChip = board.cells[y][x];
                // Determine where in the board we are painting the chip
                int writeX = xShift + (x * CELL_STEP) + 2;
                // For cell (3, 1), writeX = 3 * 22 + 2 = 68 and writeY = 1 * 22 + 2 = 24. The
                // cell's clip below starts one pixel before these values.
                int writeY = yShift + (y * CELL_STEP) + 2;

                // Default animation frame
                int chipHeight = 5;
                
                // The highlight takes priority over the flip, so a cell on the highlight path
                // shows the current board at the pulse frame even while it is flipping.
                if(this.isOnHighlightPath(x,y)){
                    chipHeight = this.pulseStep;
                    paintChip = true;
                }
                // Cells being flipped show the old chip with the flip frame
                else if(this.isFlipCell(x, y)){
                    chipHeight = this.flipStep;
                    displayCurrentChip = flipBoard.cells[y][x];
                    paintChip = true;
                }
                // The cell where the cursor was last drawn is repainted so the old cursor image is
                // erased. Its chip is drawn at the default frame 5 unless it is animating.
                if(x == this.lastCursorCol && y == this.lastCursorRow){
                    paintChip = true;
                }
                
                // In a partial repaint, each redrawn cell is first cleared by drawing the whole
                // blank board image clipped to that cell, so only its 22×22 area changes.
                if(!repaintAll){
                    
                    if(paintChip){
                        
                        // Clip to the cell and repaint the blank board under it
                        g.setClip(writeX - 1, writeY - 1,
                                CELL_SIZE, CELL_SIZE);
                        
                        // Images[0] = blank board
                        g.drawImage(sprites.images[0], 0, 0, 0);
                    }
                    else{
                        // Nothing to paint here...
                        continue;
                    }
                }
                
                // Empty cells match no case, so they get only the blank background.
                switch(displayCurrentChip){
                    // The strip image is shifted up 20 pixels per frame and clipped to the cell.
                    // For frame 5, the image is drawn at writeY - 100, so its rows 100 to 119
                    // show.
                    case BLACK_CELL:
                        // Show only the frame of the chip strip for this animation step
                        g.setClip(writeX, writeY, 20, 20);
                        // Images[8] = black piece
                        g.drawImage(sprites.images[8], writeX, writeY - (20 * chipHeight), 0);
                        break;
                    case WHITE_CELL:
                        // Show only the frame of the chip strip for this animation step
                        g.setClip(writeX, writeY, 20, 20);

                        // Images[7] = white pieces
                        g.drawImage(sprites.images[7], writeX, writeY - (20 * chipHeight), 0);
                        break;
                }
            }
        }
        
        // Reset the clipping area to match the entire screen
        g.setClip(0, 0, ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT);
    }
	
    /**
     * Draws the cursor image one pixel inside the cell's top left corner and records that cell.
     * The next partial paintBoard then repaints the cell, erasing the cursor once it has moved.
     * For this reason it has to run after paintBoard in each frame.
     */
    public void paintCursor(Graphics g){
        int xShift = 0;
        int yShift = 0;
        
        g.drawImage(ScreenManager.getInstance().images[6],
                xShift + (this.cursorCol * CELL_STEP) + 1,
                yShift + (this.cursorRow * CELL_STEP) + 1, 0);
        // The old cursor has been painted over
        // so store the current cursor location.
        this.lastCursorCol = this.cursorCol;
        this.lastCursorRow = this.cursorRow;    
    }

    /**
     * Start the highlight animation on the given cell.
     * @param originCol
     * @param originRow
     */
    public void startHighlight(int originCol, int originRow){
        // Start and target are set to the same cell, so isOnHighlightPath is true only for that
        // cell. pulseReverse false makes stepPulse end the highlight after frame 5.
        this.targetX = originCol;
        this.startX = targetX;

        this.targetY = originRow;
        this.startY = targetY;

        this.pulseReverse = false;
        this.pulseStep = 0;	// Start at the first frame

        this.lastFrameTime = System.currentTimeMillis();
    }
	
    /**
     * Frame 5 is the same frame paintBoard uses for still chips; stepFlip counts on from there.
     */
    public void startFlip(){
        this.flipping = true;
        this.lastFrameTime = System.currentTimeMillis();
        this.flipStep = 5;
    }
	
    /**
     * True only while a flip runs, and only for cells that held a chip before the move and now
     * hold something different. The newly placed chip was empty in flipBoard, so it is drawn
     * through the highlight instead.
     */
    public boolean isFlipCell(int x, int y){
        if(this.flipping){
            if(this.flipBoard.cells[y][x] == NO_CELL){
                return false;
            }
            else if(this.flipBoard.cells[y][x] != this.board.cells[y][x]){
                return true;
            }
        }
        return false;
    }
	
    /**
     * Advances one frame every 75 ms, from 5 to 11. Past 11 it holds at 11 and clears flipping,
     * which makes isFlipCell return false, so partial repaints stop redrawing those cells.
     * flipStep stays nonzero, so the timer check keeps running until endFlip sets it to 0.
     */
    public void stepFlip(){
        // check if board animation is still in progress
        if(this.flipStep == 0){
            return;
        }

        // Only move every 75 milliseconds
        if((System.currentTimeMillis() - this.lastFrameTime) > 75){
            this.lastFrameTime = System.currentTimeMillis();
            ++this.flipStep;
            if(this.flipStep > 11){
                // We're done flipping the board.
                this.flipStep = 11;
                this.flipping = false;
            }
        }
    }
    
    /**
     * Ends the flip at once. Afterwards flipBoard is the same object as board, not a copy, until
     * computerMove gives it a new snapshot.
     */
    public void endFlip(){
        // Flip all the pieces to their final resting place
        this.flipping = false;
        this.flipStep = 0;
        // Store the current board configuration
        // for the next flip
        this.flipBoard = this.board;
    }


    /**
     * Advance the highlight animation.  Without pulsing it ends after six frames,
     * otherwise it pulses between frames 0 and 3.
     */
    public void stepPulse(){
        if(startX < 0){
            return;
        }

        // Only move every 75 milliseconds
        if((System.currentTimeMillis() - lastFrameTime) > 75){
            lastFrameTime = System.currentTimeMillis();

            // One-shot mode shows frames 1 to 5. Reaching 6 calls resetHighlight, which sets
            // startX to -1 and stops painting of the path.
            if(pulseReverse == false){
                pulseStep++;
                // stop when the last frame is reached
                if(pulseStep == 6){
                    this.resetHighlight();
                }
            }else{
                // Pulsing mode bounces between frames 0 and 3 and never ends by itself. pulseDown
                // true counts up, false counts down.
                if(pulseDown){
                    pulseStep++;
                    if(pulseStep == 3){
                        pulseDown = false;//pulse will go up 
                    }
                }else{
                    pulseStep--;
                    if(pulseStep == 0){
                        pulseDown = true;
                    }
                }
            }
        }
    }

    /**
     * @param x
     * @param y
     * @return true if specified cell is on the line between the starting cell and
     * the ending cell of the highlight.
     */
    public boolean isOnHighlightPath(int x, int y){
        // Walks from the start cell toward the target, moving at most one cell on each axis per
        // step: the path is diagonal until one coordinate matches, then straight. For example,
        // start (2, 2) with target (5, 3) visits (3, 3), (4, 3) and (5, 3). Cell (4, 3) returns
        // true; cell (4, 2) returns false once (5, 3) is reached.
        if(startX < 0){
            // No animation is being done at all.
            return false;
        }
        
        // Just create a temporary start since
        // we're playing with the values.
        int startTmpX = startX;
        int startTmpY = startY;

        // Step from the start towards the target one cell at a time
        // until the given x,y is reached, or fail once the target
        // has been reached without meeting it.
        while(startTmpX != x || startTmpY != y){
            // This check runs after the loop condition, so the target cell itself can still match
            // and return true.
            if(startTmpX == targetX && startTmpY == targetY){
                // This stops it from going past the final tile.
                return false;
            }

            if(startTmpX < targetX){
                ++startTmpX;
            }

            if(startTmpX > targetX){
                --startTmpX;
            }

            if(startTmpY < targetY){
                ++startTmpY;
            }

            if(startTmpY > targetY){
                --startTmpY;
            }
        }

        return true;
    }

    // Recount the pieces of the game board
    public void refreshCounts(){
        // The counts are stored on board itself, where isGameOver and getWinner read them.
        this.countPieces(this.board);
    }

    /**
     * Count the number of black and white pieces
     * @param brd
     */
    public void countPieces(Board brd){
        // Zeroes and recounts the counts stored on brd, so passing another board changes only that
        // board's counts.
        brd.blackCount = 0;
        brd.whiteCount = 0;
        for(int y = 0; y < 8; y++){
            for(int x = 0; x < 8; x++){
                // Empty cells match no case and are not counted.
                switch(brd.cells[y][x])
                {
                    case WHITE_CELL:
                        ++brd.whiteCount;
                        break;

                    case BLACK_CELL:
                        ++brd.blackCount;
                        break;
                }
            }
        }
    }
	
    /**
     * check if the board is full to signal the game to end
     * @return
     */
    public boolean isGameOver(){
        // The game is over when all 64 cells are filled
        this.refreshCounts();
        // Only a full board of 64 chips ends the game here.
        if( this.board.whiteCount + this.board.blackCount == 64){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Run the Computer move code
     * @return false if the computer has no move
     */
    public boolean computerMove(){
        int move;
        // Single-element arrays act as output parameters, which search fills with the chosen move
        // and its score.
        int bestMove[] = new int[1];
        int bestMoveScore[] = new int[1];
        
        // legalMoves and legalMoveCount are recomputed for the side to move before they are read.
        this.board.refreshMoves();
        // With no legal move, the turn is handed to black and false tells the caller the computer
        // passed.
        if(board.legalMoveCount == 0) {
            board.currentSide = BLACK_CELL;
            return false;
        }
        else if(board.legalMoveCount == 1) {
            //no need for lengthy searching logic, just get the one available move
            move = this.board.legalMoves[0];
        }
        else {
            // Search through all the moves and take the one
            // with the best score.
            this.search(board, 0, 0, this.searchDepth, true, true, -9999, 9999, bestMove, bestMoveScore);
            // search has filled bestMove[0] with the root's best move. The root always has two or
            // more legal moves, so it never takes search's no-move branch.
            move = bestMove[0];
        }
        
        // Set the flipping of the discs to the old board
        this.flipBoard = null;
        // The pre-move copy must be taken before placeMove so that isFlipCell can find the chips
        // that changed. A move packs its column in the low byte and its row in the next byte, so
        // 0x0305 is column 5, row 3.
        this.flipBoard = new Board(this.board);
        
        // Start the highlight and flip when we make the move
        this.startHighlight(move & 0xFF, (move & 0xFF00) >> 8);
        this.startFlip();
        
        // place a cell and compute board's new piece count after computer moves
        board.placeMove(move);
        // Counts are refreshed after the move so getWinner sees the new totals.
        refreshCounts();
        
        return true;
    }
	
    /**
     * Player Cursor Movement
     */
    public void moveCursorUp(){
        //try to update last cursor state before changing it to new
        this.lastCursorRow = this.cursorRow;
        
        // Moving past the top row wraps to the bottom row; the other cursor methods wrap the same
        // way at their edges.
        if(this.cursorRow != 0){
            this.cursorRow--;
        }else{
            this.cursorRow = 7;
        }	
    }
	
    public void moveCursorDown(){
        if(this.cursorRow != 7){
            this.cursorRow++;
        }else{
            this.cursorRow = 0;
        }	
    }

    public void moveCursorLeft(){
        if(this.cursorCol != 0){
            this.cursorCol--;
        }else{
            this.cursorCol = 7;
        }
    }
	
    public void moveCursorRight(){
        if(this.cursorCol != 7){
            this.cursorCol++;
        }else{
            this.cursorCol = 0;
        }
    }

    public byte getCursorCol(){
        return this.cursorCol;
    }
	
    public byte getCursorRow(){
        return this.cursorRow;
    }
	
    /**
     * Compares the stored counts, so they must be current, as they are after refreshCounts or
     * isGameOver. A tie returns NO_CELL.
     */
    public byte getWinner(){
        if(this.board.whiteCount > this.board.blackCount){
            return WHITE_CELL;
        }else if(this.board.whiteCount < this.board.blackCount){
            return BLACK_CELL;
        }else{
            return NO_CELL;
        }
    }
	
    // Insertion sort of the index array by the values it points to
    public void sortMoves(int length, int sign, int evalValues[], int index[]){
        // Insertion sort that reorders index, not evalValues. Each entry moves ahead of earlier
        // entries while Board.sign of (earlier score − its score) equals sign, and stops at the
        // first entry where that fails. search passes -1 for black and 1 for white, giving the two
        // sides opposite orders. Only the first length entries are touched.
        int t;

        for(int i = 1; i < length; i++)
        {
            t = index[i];
            int k;
            for(k = i - 1; k >= 0; k--){
                if(Board.sign(evalValues[index[k]] - evalValues[t]) == sign)
                {
                    index[k + 1] = index[k];
                } else {
                    break;
                }
            }
            
            // Puts the held entry into the gap the shifts opened.
            index[k + 1] = t;           
        }
    }

    /**
     * Always scores from black's side: positive favours black, which matches search, where black
     * maximises and white minimises. Levels outside 0 to 4 score 0.
     */
    public int evaluate(Board brd){
        int value = 0;

        switch(this.difficulty){
            case DIFFICULTY_EASY: // Number of chips difference (black - white)
                value = evaluatePieceDiff(brd);
                break;

            case 1:	// Positional rating
            case 2:
            case 3:
            case 4:
                value = evaluatePositional(brd);
                break;
        }

        return value;
    }
    
    public int evaluatePieceDiff(Board brd){
        // Get the count of black and white
        this.countPieces(brd);
        // Returns the difference times four; for example, 20 black and 14 white give (20 - 14) <<
        // 2 = 24. It also overwrites brd's stored counts.
        return ((brd.blackCount - brd.whiteCount) << 2);
    }
    

    /**
     * Depth-limited minimax with optional alpha-beta cutoffs, in which black maximises and white
     * minimises. The best move and its score come back through bestMove[0] and bestMoveScore[0];
     * the return value is the number of nodes visited. oldMoveLength is the parent's legal move
     * count: 0 here, together with no moves for this side, means both sides are stuck, and the
     * position is scored as final. deep turns on move ordering by a one-ply evaluation.
     */
    public int search(Board brd, int oldMoveLength, int ply, int maxDepth, boolean deep, 
        boolean useAlphaBeta, int alpha, int beta, int bestMove[], int bestMoveScore[]){

        // Number of nodes visited, this one included
        int numNodes = 1;

        // Evaluate the position once the search horizon is reached
        if(ply == maxDepth) {
            // At a leaf only the score is set; bestMove keeps whatever it held.
            bestMoveScore[0] = this.evaluate(brd);
        }
        else {
            int pass[] = new int[1];
            int bestScore[] = new int[1];
            int bestMoveTemp = -1;
            boolean ab_cutoff = false;

            // Moves are recomputed for brd's side to move before legalMoveCount is read.
            brd.refreshMoves();
            if(brd.legalMoveCount == 0) {
                if(oldMoveLength == 0) {
                    // Neither side can move: the game's over.  Evaluate based on piece count
                    bestMoveScore[0] = this.evaluatePieceDiff(brd);
                }
                else {
                    // This side has to pass: search on with the other side to move
                    Board newBrd = new Board(brd);
                    // The pass is searched one ply deeper with oldMoveLength 0, so if the other
                    // side cannot move either, the next call scores the final position. The score
                    // passes up unchanged and no move is recorded.
                    newBrd.currentSide = Board.opponentOf(brd.currentSide);
                    int childNodes = this.search(newBrd, 0, ply + 1, maxDepth, deep,
                            useAlphaBeta, alpha, beta, pass, bestScore);
                    numNodes += childNodes;
                    bestMoveScore[0] = bestScore[0];
                }
            }
            else {
                //still possible to move by this side
                Board moveBoard[] = new Board[brd.legalMoveCount];
                // Per-move boards, one-ply scores and an index permutation. moveIndex lets the
                // loop visit moves in sorted order while legalMoves keeps its original order.
                int moveScore[] = new int[brd.legalMoveCount];
                int moveIndex[] = new int[brd.legalMoveCount];

                //initialize the order of index[]
                for(int p = 0; p < brd.legalMoveCount; p++)
                    moveIndex[p] = p;

                // Ordering is done only when the children are not leaves, since leaves are
                // evaluated anyway. For example, with maxDepth 2 it happens at ply 0 only.
                if(deep && ply < (maxDepth - 1)) {
                    // Play every move ahead and order the moves by their score
                    for(int n = 0; n < brd.legalMoveCount; n++){
                        //Copy the board to a new board object
                        moveBoard[n] = new Board(brd);

                        // Place a piece at the search move n
                        moveBoard[n].placeMove(brd.legalMoves[n]);

                        // Get the score of the resulting board
                        moveScore[n] = this.evaluate(moveBoard[n]);
                    }

                    // Sort the move order based on their scores
                    switch(brd.currentSide)
                    {
                        case BLACK_CELL:
                            sortMoves(brd.legalMoveCount, -1, moveScore, moveIndex);
                            break;

                        case WHITE_CELL:
                            sortMoves(brd.legalMoveCount, 1, moveScore, moveIndex);
                            break;
                    }
                }

                //default score to worst...
                int bestScoreAllMoves = (brd.currentSide == BLACK_CELL ? -9999 : 9999);

                // The loop stops at the first cutoff, and the remaining moves are not searched.
                for(int m = 0; !ab_cutoff && m < brd.legalMoveCount; m++){
                    int childNodes;

                    // The ordered path reuses the board already played for this move. The other
                    // path builds the board now and passes deep false, so deeper plies do no
                    // ordering.
                    if(deep && ply < (maxDepth - 1))
                        //use the board prepared before if we take the 'deep' path
                        childNodes = search(moveBoard[moveIndex[m]], brd.legalMoveCount, ply + 1, maxDepth, deep, useAlphaBeta, alpha, beta, pass, bestScore);
                    else{
                        Board newBrd = new Board(brd);
                        newBrd.placeMove(brd.legalMoves[moveIndex[m]]);
                        childNodes = search(newBrd, brd.legalMoveCount, ply + 1, maxDepth, false,  useAlphaBeta, alpha, beta, pass, bestScore);
                    }

                    //during upward, return resultset including those below levels
                    numNodes += childNodes;

                    // bestMoveTemp and bestScoreAllMoves change only on a strict improvement, so
                    // among equal scores the first move visited wins. If no child beats the
                    // starting ±9999, the recorded move is -1.
                    switch(brd.currentSide)
                    {
                        //The black pieces - the max score
                        case BLACK_CELL:
                            if(bestScore[0] > bestScoreAllMoves){
                                //store the best match for the current level
                                bestMoveTemp = brd.legalMoves[moveIndex[m]];
                                bestScoreAllMoves = bestScore[0];
                                //control of alpha-beta trimming
                                if(useAlphaBeta){
                                    // Raising alpha narrows the window for later siblings. A score
                                    // at or above beta is already more than the minimising parent
                                    // would allow, so the remaining moves are cut.
                                    if(bestScoreAllMoves > alpha){
                                        if (bestScoreAllMoves >= beta)
                                            ab_cutoff = true;
                                        else
                                            alpha = bestScoreAllMoves;
                                    }
                                }
                            }
                            break;
                        //The white pieces - the min score
                        case WHITE_CELL:
                            if(bestScore[0] < bestScoreAllMoves){
                                //store the best match for the current level
                                bestMoveTemp = brd.legalMoves[moveIndex[m]];
                                bestScoreAllMoves = bestScore[0];
                                if(useAlphaBeta){
                                    // Mirrors the black case: beta is lowered, and the remaining
                                    // moves are cut once the score is at or below alpha.
                                    if (bestScoreAllMoves < beta){
                                        if (bestScoreAllMoves <= alpha){
                                            ab_cutoff = true;
                                        }else{
                                            beta = bestScoreAllMoves;
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }

                // store the board evaluation results
                bestMove[0] = bestMoveTemp;
                // The score and chosen move are written after the loop, so after a cutoff they
                // report the best found before it.
                bestMoveScore[0] = bestScoreAllMoves;
            }
        }

        return(numNodes);
    }

    /**
     * Scores black minus white from two parts. The first reads each of the four edges as a
     * sequence of eight cells through a state table. The second adds fixed weights on border cells
     * and subtracts penalties for cells next to empty border cells. calcVal collects points by
     * cell content, so index 0, which gathers empty cells, is computed but never used.
     */
    private int evaluatePositional(Board brd){
        int evalValue;
        // Scores indexed by cell content: [1] black, [2] white
        int[] calcVal = {0, 0, 0};
        // Penalties indexed by the content of the neighbouring edge or corner cell
        int[] xsq = {xSquareWeight, 0, 0};
        // These arrays give a penalty according to the content of the neighbouring border cell,
        // and only index 0, an empty neighbour, carries the weight. For example, a black chip on
        // (1, 1) with (0, 0) empty takes xSquareWeight off black; once (0, 0) is occupied, it
        // loses nothing.
        int[] coradj = {cornerAdjWeight, 0, 0};
        int[] cordiag = {cornerDiagWeight, 0, 0};
        // Each edge is read cell by cell. The state starts at calculateTransformations[first
        // cell], then becomes calculateTransformations[state + next cell] for the other seven
        // cells. The final state selects a calculateValues entry of 0, ±stable or ±2 × stable. All
        // four edge results go into black's total, so a negative entry favours white.
        int stable = this.stableWeight;

        // Edge pattern transitions: next state = table[state + cell content]
        int[] calculateTransformations = {
            0, 3, 6, 9, 3, 15, 12, 18,
            6, 0, 45, 6, 0, 3, 27, 12,
            60, 15, 9, 18, 36, 21, 24, 27,
            30, 24, 36, 33, 39, 27, 21, 3,
            27, 21, 24, 69, 33, 18, 36, 30,
            39, 78, 42, 45, 48, 51, 45, 57,
            54, 60, 48, 42, 87, 48, 42, 45,
            6, 54, 102, 57, 51, 60, 15, 63,
            66, 69, 72, 66, 78, 75, 81, 69,
            63, 24, 69, 63, 66, 69, 75, 39,
            78, 72, 81, 78, 84, 87, 90, 93,
            87, 99, 96, 102, 90, 84, 87, 90,
            84, 87, 48, 96, 102, 99, 93, 102, 57};

        // Edge pattern scores by final state
        int[] calculateValues = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -stable, 0, 0, 0, stable, 0, -stable, 0, 0, 0,
            stable, stable, stable, stable, stable, stable, stable, stable, stable, stable, stable, 0,
            stable, stable, stable, 2 * stable, stable, 0, stable, stable, stable, 2 * stable,
            -stable, -stable, -stable, -stable, -stable, -stable, -stable, -stable, -stable, -stable,
            -2 * stable, -stable, -stable, -stable, 0, -stable,
            -2 * stable, -stable, -stable, -stable, 0,
            2 * stable, 2 * stable, 2 * stable, 2 * stable, 2 * stable, 2 * stable, 2 * stable,
            2 * stable, 2 * stable, 2 * stable, stable, 2 * stable,
            2 * stable, 2 * stable, 2 * stable, 2 * stable, stable, 2 * stable, 2 * stable, 2 * stable,
            2 * stable, -2 * stable, -2 * stable, -2 * stable, -2 * stable, -2 * stable,
            -2 * stable, -2 * stable, -2 * stable, -2 * stable, -2 * stable, -2 * stable, -2 * stable,
            -2 * stable, -2 * stable, -stable, -2 * stable, -2 * stable, -2 * stable,
            -2 * stable, -2 * stable, -stable};

        // Score the pattern along each of the four edges
        calcVal[1] = calculateValues[calculateTransformations[calculateTransformations[
                calculateTransformations[calculateTransformations[calculateTransformations[
                calculateTransformations[calculateTransformations[brd.cells[0][0]]
                + brd.cells[0][1]] + brd.cells[0][2]] + brd.cells[0][3]] + brd.cells[0][4]]
                + brd.cells[0][5]] + brd.cells[0][6]] + brd.cells[0][7]]
            + calculateValues[calculateTransformations[calculateTransformations[
                calculateTransformations[calculateTransformations[calculateTransformations[
                calculateTransformations[calculateTransformations[brd.cells[0][0]]
                + brd.cells[1][0]] + brd.cells[2][0]] + brd.cells[3][0]] + brd.cells[4][0]]
                + brd.cells[5][0]] + brd.cells[6][0]] + brd.cells[7][0]]
            + calculateValues[calculateTransformations[calculateTransformations[
                calculateTransformations[calculateTransformations[calculateTransformations[
                calculateTransformations[calculateTransformations[brd.cells[0][7]]
                + brd.cells[1][7]] + brd.cells[2][7]] + brd.cells[3][7]] + brd.cells[4][7]]
                + brd.cells[5][7]] + brd.cells[6][7]] + brd.cells[7][7]]
            + calculateValues[calculateTransformations[calculateTransformations[
                calculateTransformations[calculateTransformations[calculateTransformations[
                calculateTransformations[calculateTransformations[brd.cells[7][0]]
                + brd.cells[7][1]] + brd.cells[7][2]] + brd.cells[7][3]] + brd.cells[7][4]]
                + brd.cells[7][5]] + brd.cells[7][6]] + brd.cells[7][7]];

        // Positional weights of the border cells, and penalties for the
        // cells next to them
        calcVal[brd.cells[0][0]] += cornerWeight;
        // Border cells earn positional weight for whoever holds them. The top and bottom rows and
        // the left and right columns follow the same corner, next-to-corner, edge and inner
        // pattern.
        calcVal[brd.cells[0][1]] += nextToCornerWeight;
        calcVal[brd.cells[0][2]] += edgeWeight;
        calcVal[brd.cells[0][3]] += innerWeight;
        calcVal[brd.cells[0][4]] += innerWeight;
        calcVal[brd.cells[0][5]] += edgeWeight;
        calcVal[brd.cells[0][6]] += nextToCornerWeight;
        calcVal[brd.cells[0][7]] += cornerWeight;

        calcVal[brd.cells[1][0]] += nextToCornerWeight;
        // Cells just inside the border lose points when the border cell beside them is empty. xsq
        // applies to the cell diagonal to a corner; coradj and cordiag apply to cells further
        // along the edge.
        calcVal[brd.cells[1][1]] -= xsq[brd.cells[0][0]];
        calcVal[brd.cells[1][2]] -= coradj[brd.cells[0][2]];
        calcVal[brd.cells[1][3]] -= cordiag[brd.cells[0][3]];
        calcVal[brd.cells[1][4]] -= cordiag[brd.cells[0][4]];
        calcVal[brd.cells[1][5]] -= coradj[brd.cells[0][5]];
        calcVal[brd.cells[1][6]] -= xsq[brd.cells[0][7]];
        calcVal[brd.cells[1][7]] += nextToCornerWeight;

        calcVal[brd.cells[2][0]] += edgeWeight;
        calcVal[brd.cells[2][1]] -= coradj[brd.cells[2][0]];
        // Four inner cells, at (2, 2), (2, 5), (5, 2) and (5, 5), are worth one point to their
        // owner.
        calcVal[brd.cells[2][2]]++;
        calcVal[brd.cells[2][5]]++;
        calcVal[brd.cells[2][6]] -= coradj[brd.cells[2][7]];
        calcVal[brd.cells[2][7]] += edgeWeight;

        // Rows 3 and 4 score only the two edge cells and the cells beside them; the centre of the
        // board adds nothing.
        calcVal[brd.cells[3][0]] += innerWeight;
        calcVal[brd.cells[3][1]] -= cordiag[brd.cells[3][0]];
        calcVal[brd.cells[3][6]] -= cordiag[brd.cells[3][7]];
        calcVal[brd.cells[3][7]] += innerWeight;

        calcVal[brd.cells[4][0]] += innerWeight;
        calcVal[brd.cells[4][1]] -= cordiag[brd.cells[4][0]];
        calcVal[brd.cells[4][6]] -= cordiag[brd.cells[4][7]];
        calcVal[brd.cells[4][7]] += innerWeight;

        calcVal[brd.cells[5][0]] += edgeWeight;
        calcVal[brd.cells[5][1]] -= coradj[brd.cells[5][0]];
        calcVal[brd.cells[5][2]]++;
        calcVal[brd.cells[5][5]]++;
        calcVal[brd.cells[5][6]] -= coradj[brd.cells[5][7]];
        calcVal[brd.cells[5][7]] += edgeWeight;

        calcVal[brd.cells[6][0]] += nextToCornerWeight;
        calcVal[brd.cells[6][1]] -= xsq[brd.cells[7][0]];
        calcVal[brd.cells[6][2]] -= coradj[brd.cells[7][2]];
        calcVal[brd.cells[6][3]] -= cordiag[brd.cells[7][3]];
        calcVal[brd.cells[6][4]] -= cordiag[brd.cells[7][4]];
        calcVal[brd.cells[6][5]] -= coradj[brd.cells[7][5]];
        calcVal[brd.cells[6][6]] -= xsq[brd.cells[7][7]];
        calcVal[brd.cells[6][7]] += nextToCornerWeight;

        calcVal[brd.cells[7][0]] += cornerWeight;
        calcVal[brd.cells[7][1]] += nextToCornerWeight;
        calcVal[brd.cells[7][2]] += edgeWeight;
        calcVal[brd.cells[7][3]] += innerWeight;
        calcVal[brd.cells[7][4]] += innerWeight;
        calcVal[brd.cells[7][5]] += edgeWeight;
        calcVal[brd.cells[7][6]] += nextToCornerWeight;
        calcVal[brd.cells[7][7]] += cornerWeight;

        // Black score minus white score
        evalValue = calcVal[1] - calcVal[2];

        // Positive favours black, as search expects from evaluate.
        return evalValue;
    }

}
