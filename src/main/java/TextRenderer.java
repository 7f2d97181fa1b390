/*
 * Draws a string word-wrapped to a pixel width in the Graphics object's current font, advancing
 * one font height per line. It stops once a line ends below the clip area read at entry. For each
 * line, an inner loop extends the span a word at a time while it fits. A line ends at the last
 * fitting space, at an embedded newline, or mid-word when one word alone is too wide.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer
{

    private static Font smallBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static Font regularFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    private static Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

    public static void drawWrappedText(String s, Graphics g, int x, int y, int width, int anchor)
    {
        int spaceIndex = 0;
        int newlineIdx = 0;
        int endIdx = 0;
        int searchStart = 0;
        int wordEnd = 0;
        int clipY = g.getClipY();
        int clipHeight = g.getClipHeight();
        Font font = g.getFont();
        while(s != null && s.length() > 0) 
        {
            if(searchStart >= s.length())
                break;
            int currentStart = searchStart;
            while(endIdx < s.length()) 
            {
                // wordEnd keeps the previous span end, the last break known to fit, while
                // currentStart moves past each accepted word.
                wordEnd = endIdx;
                endIdx = s.indexOf(' ', currentStart);
                if(endIdx == -1)
                    endIdx = s.length();
                newlineIdx = s.substring(searchStart, endIdx).indexOf('\n');
                spaceIndex = s.substring(searchStart, endIdx).indexOf(' ');
                // An embedded newline ends the line early; if even that part is too wide, it falls
                // back to the last fitting word break, or, with none on this line, the word is cut
                // below like any word too wide.
                if(newlineIdx != -1) 
                {
                    endIdx = searchStart + newlineIdx;
                    int lineWidth = font.substringWidth(s, searchStart, endIdx - searchStart);
                    if(lineWidth <= width)
                        break;
                    if(wordEnd > searchStart)
                    {
                        endIdx = wordEnd;
                        break;
                    }
                }
                int wordWidth = font.substringWidth(s, searchStart, endIdx - searchStart);
                if(wordWidth <= width) 
                {
                    currentStart = endIdx + 1;
                    continue;
                }
                // spaceIndex is the first space inside the too-wide span; when there is one, the
                // line falls back to wordEnd.
                if(spaceIndex != -1) 
                {
                    endIdx = wordEnd;
                    break;
                }
                // a single word wider than the line is cut where it stops fitting
                int k;
                // Keeps the longest prefix narrower than width: with 8-pixel glyphs and width 30,
                // k stops at 4 and three characters are drawn. searchStart then sits on the next
                // character, since no separator is consumed.
                for(k = 1; font.substringWidth(s, searchStart, k) < width; k++) { }
                endIdx = (searchStart + k) - 1;
                // Anchors 1 and 3 are centred by hand within width and drawn top-left: a 120-pixel
                // line in a width of 200 starts at x 10 + 40 = 50. The anchor then becomes 3, so
                // later lines are centred too; other anchors go straight to drawSubstring.
                if(anchor != 3 && anchor != 1)
                {
                    g.drawSubstring(s, searchStart, endIdx - searchStart, 10, y, anchor);
                } else
                {
                    g.drawSubstring(s, searchStart, endIdx - searchStart, 10 + (width - font.substringWidth(s, searchStart, endIdx - searchStart) >> 1), y, Graphics.TOP | Graphics.LEFT);
                    anchor = 3;
                }
                searchStart = endIdx;
                y += font.getHeight();
                currentStart = searchStart;
            }

            if(anchor != 3 && anchor != 1)
            {
                g.drawSubstring(s, searchStart, endIdx - searchStart, 10, y, anchor);
            } else
            {
                g.drawSubstring(s, searchStart, endIdx - searchStart, 10 + (width - font.substringWidth(s, searchStart, endIdx - searchStart) >> 1), y, Graphics.TOP | Graphics.LEFT);
                anchor = 3;
            }
            // The +1 skips the space or newline that ended the line.
            searchStart = endIdx + 1;
            if((y += font.getHeight()) > clipY + clipHeight)
                break;
        }
    }

}
