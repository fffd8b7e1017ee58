package jComponents;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JToolBar;
import javax.swing.event.AncestorEvent;

/**
 * Gombsávokat tördelő panel; a rögzített gombsávot a jobb szélre teszi.
 */
public final class WrappingToolBarPanel
        extends GradientPanel {

    // <editor-fold defaultstate="collapsed" desc="Fields & constructors">

    /** A tördelendő gombsávok. */
    private JToolBar[] bars;

    /** A jobb szélre rögzített gombsáv. */
    private JToolBar pinnedBar;

    /** Összegyűjtötte-e már a gombsávokat. */
    private boolean laidOut = false;

    /**
     * Konstruktor elrendezéssel.
     * @param pinned A rögzített gombsáv.
     * @param layout Az elrendezés.
     */
    public WrappingToolBarPanel(final JToolBar pinned, final LayoutManager layout) {
        this(pinned);
        this.setLayout(layout);
    }

    /**
     * Konstruktor.
     * @param pinned A rögzített gombsáv.
     */
    public WrappingToolBarPanel(final JToolBar pinned) {
        setName("ToolBarPanel");
        pinnedBar = pinned;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">

    /**
     * A gombsávok tördelése a panel szélességéhez.
     */
    public void layoutBars() {
        // a gombsávokat csak egyszer gyűjti össze
        if (!laidOut) {
            final List l = new LinkedList();
            final Component cmps[];
            final int n = (cmps = getComponents()).length;
            Component cmp;
            for (int i = 0; i < n; i++) {
                if ((cmp = cmps[i]) == null) {
                    continue;
                }
                if (cmp.equals(pinnedBar)) {
                    continue;
                }
                // csak a gombsávot tegye bele
                if (cmp instanceof JToolBar) {
                    l.add(cmp);
                }
            }
            bars = (JToolBar[]) l.toArray(new JToolBar[0]);

            updateUI();
            
            laidOut = true;
        }

        for (int i = 0; i < bars.length; i++) {
            final JToolBar tool;
            // ha kilóg a panelből és nem a sor elején áll
            if (((tool = bars[i]).getBounds().getX() + tool.getSize().width) > getSize().width
                && tool.getBounds().getX() != 1)
            {
                if (!(i + 1 == bars.length) && bars[i + 1].getBounds().getY() > tool.getBounds().getY()) {
                    // új sorba kerül, a következő utána jön, ha befér
                    tool.setLocation(1, (int) tool.getBounds().getY() + tool.getSize().height);
                    if ((tool.getBounds().getX() + tool.getSize().width + bars[i + 1].getBounds().width) < getSize().width) {
                        bars[i + 1].setLocation((int) tool.getBounds().getX() + tool.getSize().width, (int) tool.getBounds().getY() + bars[i + 1].getSize().height);
                    } else {
                        bars[i + 1].setLocation(1, (int) tool.getBounds().getY() + bars[i + 1].getSize().height);
                    }
                } else if (i - 1 >= 0) {
                    tool.setLocation(1, (int) bars[i - 1].getBounds().getY() + tool.getSize().height);
                }
            }
            // ha az előző sorba visszafér, oda húzza fel
            if (!(getSize().height <= tool.getSize().height
                  || i - 1 < 0 || bars[i - 1].getBounds().getY() >= tool.getBounds().getY()
                  || (bars[i - 1].getBounds().getX() + bars[i - 1].getSize().width + tool.getSize().width >= getSize().width
                      && bars[i - 1].getBounds().getX() != 0
                      && bars[i - 1].getBounds().getY() != tool.getBounds().getY() - (tool.getSize().height << 1)
                     )
                 )) {
                if (!(i + 1 == bars.length)) {
                    bars[i + 1].setLocation((int) tool.getBounds().getX(), (int) tool.getBounds().getY());
                    tool.setLocation((int) bars[i - 1].getBounds().getX() + bars[i - 1].getSize().width + 1, (int) bars[i - 1].getBounds().getY());
                } else if (i - 1 >= 0) {
                    tool.setLocation((int) bars[i - 1].getBounds().getX() + bars[i - 1].getSize().width + 1, (int) bars[i - 1].getBounds().getY());
                }
            }
        }

        if (pinnedBar != null) {
            double pinnedX;
            double pinnedY = 0.0;
            
            // a rögzített gombsáv a jobb szélre kerül
            pinnedX = getSize().width - pinnedBar.getSize().width;
            JToolBar lastBar;
            if (bars.length > 0) {
                // az utolsóhoz képest rendezi el
                pinnedY = (lastBar = bars[bars.length - 1]).getBounds().getY();
                if ((lastBar.getBounds().getX() + lastBar.getSize().width + pinnedBar.getSize().width) > getSize().width) {
                    pinnedY += lastBar.getSize().height;
                    setSize(getSize().width, getSize().height + pinnedBar.getSize().height);
                }
            } else {
                setSize(getSize().width, pinnedBar.getSize().height);
            }
            pinnedBar.setLocation((int) pinnedX, (int) pinnedY);
        }

    }

    /**
     * Figyelők felrakása (elrendezés null layouttal): átméretezéskor a
     * gombsávok újratördelése, egy gombsáv áthelyezésekor annak elhelyezése.
     */
    public final void initListeners() {
        addComponentListener(new ToolBarResizeListener(this));
        final Component[] cmps = getComponents();
        for (int i = 0; i < cmps.length; i++) {
            if (cmps[i] instanceof JToolBar && cmps[i] != pinnedBar) {
                ((JToolBar) cmps[i]).addAncestorListener(new ToolBarMoveListener(this));
            }
        }
    }

    /**
     * Egy áthelyezett gombsáv elhelyezése az egér helye szerint.
     * @param event Az ős-esemény.
     */
    void relocateBar(final AncestorEvent event) {
        // -1, ha az egér helye nem kérdezhető le
        int mouseX = -1;
        int mouseY = -1;
        int barIndex = 0;

        // az esemény gombsávjának indexe
        for (int k = 0; k < bars.length; k++) {
            if (bars[k] == event.getComponent()) {
                barIndex = k;
                break;
            }
        }

        try {
            mouseX = (int) getMousePosition().getX();
            mouseY = (int) getMousePosition().getY();
        } catch (Exception ex) {
        }

        if (bars[barIndex].getBounds().getX() == 0
            && (event.getComponent().getSize().width == bars[barIndex].getSize().width
                && (!(mouseX < 0 || mouseY < 0)
                    || ("ToolBarPanel".equals(event.getAncestorParent().getName()) && mouseX == -1 && mouseY == -1)
                   )
               )) {
            bars[barIndex].setLocation(getSize().width - bars[barIndex].getSize().width, (int) bars[bars.length - 1].getBounds().getY());
        } else {
            // az egér alatti gombsáv helyére teszi
            for (int k = 0; k < bars.length; k++) {
                if (barIndex !=k && bars[k].getBounds().getX() != 0 && bars[k].getBounds().contains(mouseX, mouseY)) {
                    bars[barIndex].setLocation((int) bars[k].getBounds().getX(), (int) bars[k].getBounds().getY());
                    if (barIndex > k) {
                        bars[k].setLocation((int) bars[k].getBounds().getX() + 1, (int) bars[k].getBounds().getY());
                        break;
                    } else if ((int) bars[k].getBounds().getX() - 1 == 0 && bars[k].getLocation().getY() > 0) {
                        bars[barIndex].setLocation((int) bars[barIndex].getBounds().getX() + 1, (int) bars[barIndex].getBounds().getY());
                        break;
                    } else {
                        bars[k].setLocation((int) bars[k].getBounds().getX() - 1, (int) bars[k].getBounds().getY());
                        break;
                    }
                }
            }
        }
        // az első gombsáv a bal szélre kerül
        if (bars[0].getLocation().getX() > 1) {
           bars[0].setLocation(1, (int) bars[0].getLocation().getY());
        }
        // és a legfelső sorba
        if (bars[0].getLocation().getX() == 1 && bars[0].getLocation().getY() > 0) {
            bars[0].setLocation(1, 0);
        }
        // a többit az előző után, vagy a sor elejére igazítja
        for (int k = 1; k < bars.length; k++) {
            if (bars[k].getBounds().getY() == bars[k - 1].getBounds().getY() && bars[k - 1].getBounds().getX() != 0) {
                bars[k].setLocation((int) bars[k - 1].getBounds().getX() + bars[k - 1].getSize().width + 1, (int) bars[k].getBounds().getY());
            } else if (bars[k].getBounds().getX() != 0) {
                bars[k].setLocation(1, (int) bars[k].getBounds().getY());
            }
        }
    }

    // </editor-fold>
}
