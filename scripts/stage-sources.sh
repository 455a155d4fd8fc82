#!/usr/bin/env bash
# Copies the first commit's sources that compile (src/main/java less scripts/not-compiled.txt) to the
# directory the compilers read. kotlin-maven-plugin has no include/exclude parameter.
set -euo pipefail
base=$1 out=$2
list=$base/scripts/not-compiled.txt
rm -rf "$out"; mkdir -p "$out"
cd "$base/src/main/java"
find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort > "$out/../all.txt"
if [ -f "$list" ]; then { grep -v '^#' "$list" || true; } | sed '/^$/d' | sed 's|^src/main/java/||' | sort -u > "$out/../skip.txt"; else : > "$out/../skip.txt"; fi
comm -23 "$out/../all.txt" "$out/../skip.txt" > "$out/../staged.txt"
tar -cf - -T "$out/../staged.txt" | tar -xf - -C "$out"
echo "staged $(wc -l < "$out/../staged.txt") of $(wc -l < "$out/../all.txt") source files"
