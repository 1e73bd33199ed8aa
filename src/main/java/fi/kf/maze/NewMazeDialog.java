/*
 * Modal dialog that asks for the row and column counts of a new maze and records which of its
 * three buttons closed it. A caller that shows it waits until a button handler hides it, then
 * reads the two choice flags and the parsed dimensions; the flags are overwritten on every press,
 * so one instance can be shown again.
 */
package fi.kf.maze;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    /** Dialog for requesting dimensions for a new maze.
    */
class NewMazeDialog extends Dialog implements ActionListener {

    /**
     * The fields sit in a two-by-two grid in the centre and the buttons in a row at the bottom;
     * this dialog listens to all three buttons, so actionPerformed tells them apart by event
     * source.
     */
    public NewMazeDialog(Frame parent){
        super(parent,"Create new maze",true);
        Panel textFieldPanel = new Panel();
        textFieldPanel.setLayout(new GridLayout(2,2));
        textFieldPanel.add(nbrRowsLabel);
        textFieldPanel.add(nbrRowsField);
        textFieldPanel.add(nbrColsLabel);
        textFieldPanel.add(nbrColsField);
        Panel buttonPanel = new Panel();
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(generateMazeBtn);
        buttonPanel.add(emptyMazeBtn);
        buttonPanel.add(cancelBtn);
        setLayout(new BorderLayout());
        add(textFieldPanel);
        add(buttonPanel,"South");
        generateMazeBtn.addActionListener(this);
        emptyMazeBtn.addActionListener(this);
        cancelBtn.addActionListener(this);
        pack();
        }
    
    /**
    * returns true if user chose to make a generated maze
    */
    public boolean getGenerateMaze() {
        return generateMaze;
        }
        
    /**
    * returns true if user chose to make an empty grid maze
    */
    public boolean getCreateEmptyMaze(){
        return createEmptyMaze;
        }
        
    /**
    * returns the vertical dimension of the new maze
    */
    public int getNbrRows(){
        // The field is parsed on each call rather than cached. Text that is not an integer,
        // including an empty field, is printed to standard error and gives 0, while an integer
        // such as -3 is returned as it is, so range checks are left to the caller.
        int n = 0;
        try {
            n = Integer.parseInt(nbrRowsField.getText());
            } catch (NumberFormatException e){
                System.err.println(e);
                }
        return n;
        }
        
    /**
    * returns the horizontal dimension of the new maze
    */
    public int getNbrColumns(){
        // Parsed the same way as getNbrRows: "15" gives 15 and "abc" gives 0.
        int n = 0;
        try {
            n = Integer.parseInt(nbrColsField.getText());
            } catch (NumberFormatException e){
                System.err.println(e);
                }
        return n;
        }
    
    /**
     * Each button writes both flags, so at most one is true after any press and Cancel clears a
     * choice left from an earlier showing; hiding the dialog lets the waiting caller go on.
     */
    public void actionPerformed(ActionEvent e){
        Object source = e.getSource();
        if (source == emptyMazeBtn){
            createEmptyMaze = true;
            generateMaze = false;
            hide();
        } else if (source == generateMazeBtn){
            createEmptyMaze = false;
            generateMaze = true;
            hide();
        } else if (source == cancelBtn){
            createEmptyMaze = false;
            generateMaze = false;
            hide();
           }
       }
                
    private Label nbrRowsLabel = new Label("Number of rows:");
    private Label nbrColsLabel = new Label("Number of columns:");
    private TextField nbrRowsField = new TextField();
    private TextField nbrColsField = new TextField();
    private Button generateMazeBtn = new Button("Generate maze");
    private Button emptyMazeBtn = new Button("Empty maze");
    private Button cancelBtn = new Button("Cancel");
    /**
     * Both flags stay false until a button is pressed.
     */
    private boolean createEmptyMaze = false;
    private boolean generateMaze = false;
    
    }
