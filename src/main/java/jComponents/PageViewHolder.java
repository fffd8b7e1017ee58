/*
 * Class with only an empty constructor and no fields or behaviour.
 */
package jComponents;

final class PageViewHolder {
    
    PageViewHolder() {
    }

}
