package com.cytavel.mvi.ext

/**
 * 如果集合中的某个元素等于指定元素，那么就把这个元素变成 transform 的结果
 * @param T
 * @receiver List<T>
 * @param it T
 * @param transform Function1<T, T>
 * @return List<T>
 */
inline fun <T> List<T>.mapMatching(
    it: T,
    transform: (item: T) -> T
): List<T> {
    // Replaces every equal element, not just the first, and returns a new list.
    return map { item -> if (it == item) transform(item) else item }
}
