/*
 * Converts an HTML fragment to styled text for display, dropping images, turning paragraphs into
 * line breaks and trimming surrounding whitespace from the result.
 */
package cz.jalmevel.widget;

import android.text.Html;

import cz.jalmevel.util.StringUtils;

public class HtmlExtended
{
        private String html;
        Html.TagHandler tagHandler;

        public HtmlExtended (String html)
        {
                // Stripping happens once at construction, so getSpanned always parses the cleaned
                // string; for example, "<p>a</p><p>b</p>" becomes "a<br/>b<br/>".
                this.html = html.replaceAll("<img[^>]*>(</img>)?", "");
                this.html = this.html.replaceAll("<p.*?>","");
                this.html = this.html.replaceAll("</p>","<br/>");
                this.tagHandler = new ListTagHandler();
        }

        public CharSequence getSpanned ()
        {
                return StringUtils.trim( Html.fromHtml(this.html, null, this.tagHandler) );
        }
        
        public static CharSequence fromHtml ( String source )
        {
                return new HtmlExtended (source).getSpanned();
        }
}
