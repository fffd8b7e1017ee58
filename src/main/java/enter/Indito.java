/*
 * Shows a fixed-size window listing profiles from profilok.prf and starts the chosen one by
 * calling its class's static main method, with the profile's arguments, through reflection in the
 * same JVM. main parses the file into ProfileEntry objects and passes them to the constructor,
 * which builds the list, the buttons and listeners that receive this frame; runSelected launches
 * from the current selection.
 */
package enter;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import app.log.AppUtils;

public class Indito extends JFrame
{
  JList list;

  private JButton runButton = new JButton("Run");

  private JButton stopButton = new JButton("Stop");

  int count = 0;

  private Indito(final Vector list)
  {
    super();
    buildLayout(list);
    setTitle("Profil v\u00e1laszt\u00f3");
    setResizable(false);
  }

  private void buildLayout(Vector list)
  {
    addWindowListener(new WindowCloseListener(this));
    runButton.addActionListener(new RunButtonListener(this));
    stopButton.addActionListener(new StopButtonListener(this));

    this.list     = new JList(list);
    this.list.addKeyListener(new KeyLaunchListener(this));
    this.list.addMouseListener(new MouseLaunchListener(this));
    // With the null layout nothing positions components, so each one added here needs its own
    // setBounds call or it keeps a zero size.
    setLayout(null);
    JScrollPane s = new JScrollPane();
    add(s);
    s.getViewport().add(this.list, null);
    s.setBounds          (10 , 10, 250, 290);
    add(runButton);
    add(stopButton);
    runButton.setBounds  (30 , 310, 100,  20);
    stopButton.setBounds (130, 310, 100,  20);
  }

  void runSelected()
  {
    // With nothing selected the entry is null, and the failure inside the try is reported while
    // the window stays open.
    ProfileEntry entry = (ProfileEntry) list.getSelectedValue();
    try
    {
      Class programModule = Class.forName(entry.className);
      Class partypes[] = new Class[1];
      // entry.args is a String array, so this looks up a public main(String[]); a class without
      // one fails with NoSuchMethodException, reported below.
      partypes[0] = entry.args.getClass();
      Method meth = programModule.getMethod("main", partypes);
      Object arglist[] = new Object[1];
      // Wrapping the array as the only element keeps invoke from spreading its strings as separate
      // arguments; the null receiver works only for a static main.
      arglist[0] = entry.args;
      meth.invoke(null, arglist);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      // Exceptions thrown by the launched main arrive wrapped in InvocationTargetException, so the
      // dialog shows the wrapper's text.
      JOptionPane.showMessageDialog(this, ex.toString());
      return;
    }
    // The chooser closes once the launch succeeded.
    dispose();
  }

  public static void main(String[] arg)
  {
    FileInputStream fis = null;
    try
    {
      // The relative name is resolved against the JVM's working directory.
      fis = new FileInputStream("profilok.prf");
      BufferedReader in = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

      String sor;
      Vector list = new Vector();
      ProfileEntry entry = null;
      // Each line holds label*className*args, with args separated by spaces. For example,
      // "Demo*pkg.Main*-a -b" gives args {"-a", "-b"}. A line with fewer than three '*' tokens
      // throws, so the chooser is not shown.
      while ((sor = in.readLine()) != null)
      {
        entry = new ProfileEntry();
        StringTokenizer st = new StringTokenizer(sor, "*");
        entry.label = st.nextToken();
        entry.className = st.nextToken();
        String argString = st.nextToken();

        st = new StringTokenizer(argString, " ");
        entry.args = new String[st.countTokens()];
        for (int i = 0; i < entry.args.length; i++)
        {
          entry.args[i] = st.nextToken();
        }
        list.add(entry);
      }

      Indito test = new Indito(list);
      test.setBounds(AppUtils.centerDimensionRect(Toolkit.getDefaultToolkit().getScreenSize(), 280, 381));
      test.setVisible(true);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(null, ex.toString());
    }
    finally
    {
      // Closing the underlying stream releases the file although the reader wrapping it is never
      // closed; a failure while closing is ignored.
      if (fis != null)
      {
        try
        {
          fis.close();
        }
        catch (IOException e)
        {
        }
      }
    }
  }
}
